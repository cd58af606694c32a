package com.ralrilor.app.cleanes.module.deepclean;

import android.os.Environment;

import com.ralrilor.app.cleanes.bean.DeepCleanGroup;
import com.ralrilor.app.cleanes.bean.DeepCleanInfo;
import com.ralrilor.app.cleanes.module.deepclean.scan.LineScanner;
import com.ralrilor.app.cleanes.module.deepclean.scan.MediaJunkScanner;
import com.ralrilor.app.cleanes.module.deepclean.scan.WeChatScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatAppDeepCleanTest {

    private static File file(String path, int size) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private static DeepCleanInfo info(List<DeepCleanGroup> groups, String junkType) {
        for (DeepCleanGroup group : groups) {
            for (DeepCleanInfo info : group.deepCleanInfoList) {
                if (junkType.equals(info.getJunkType())) return info;
            }
        }
        return null;
    }

    @Test
    public void whatsappFilesAreGroupedByTypeAndSentApart() throws Exception {
        file("WhatsApp/Media/WhatsApp Images/a.jpg", 100);
        file("WhatsApp/Media/WhatsApp Images/Sent/b.jpg", 50);
        file("WhatsApp/Media/WhatsApp Video/v.mp4", 300);
        file("WhatsApp/Media/WhatsApp Voice Notes/n.opus", 7);
        file("WhatsApp/Databases/msgstore.db.crypt12", 200);

        List<DeepCleanGroup> groups = new MediaJunkScanner(null).loadGroups();
        assertEquals(150, info(groups, "Image").getFileSize());
        assertEquals(1, info(groups, "Image").getDeepCleanTypes().get(1).getJunkFiles().size());
        assertEquals(300, info(groups, "Video").getFileSize());
        assertEquals(7, info(groups, "Volice").getFileSize());
        assertEquals(200, info(groups, "DataBases").getFileSize());
    }

    @Test
    public void lineAndWechatFilesAreGroupedByType() throws Exception {
        String line = "Android/data/jp.naver.line.android/storage/mo/";
        file(line + "1700000", 10);
        file(line + "photo.jpg", 15);
        file(line + "voice.mp3", 20);
        file(line + "doc.pdf", 30);
        String wechat = "tencent/MicroMsg/0123456789abcdef0123456789abcdef/";
        file(wechat + "image/p.jpg", 40);
        file(wechat + "voice2/v.amr", 25);
        file(wechat + "attachment/f.zip", 5);

        List<DeepCleanGroup> lineGroups = new LineScanner(null).loadGroups();
        assertEquals(25, info(lineGroups, "Image").getFileSize());
        assertEquals(20, info(lineGroups, "Audio").getFileSize());
        assertEquals(30, info(lineGroups, "Files").getFileSize());

        List<DeepCleanGroup> wechatGroups = new WeChatScanner(null).loadGroups();
        assertEquals(40, info(wechatGroups, "Image").getFileSize());
        assertEquals(25, info(wechatGroups, "Audio").getFileSize());
        assertEquals(5, info(wechatGroups, "Files").getFileSize());
    }
}
