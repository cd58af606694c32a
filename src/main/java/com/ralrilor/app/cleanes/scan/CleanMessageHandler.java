/*
 * Receives clean messages on the looper it was built with and branches on the type tag in each
 * message's data Bundle. The cache, app, apath and cpath tags lead to empty branches, so system
 * cache messages are the only ones with an effect; a message with no matching tag is ignored.
 */
package com.ralrilor.app.cleanes.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrilor.app.cleanes.bean.CleanMessage;

public class CleanMessageHandler extends Handler {

	public CleanMessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		if (CleanMessage.CLEAN_MESSAGE_TYPE_CACHE.equals(bundle.get(CleanMessage.CLEAN_MESSAGE_TYPE)))
		{
		}
		else if (CleanMessage.CLEAN_MESSAGE_TYPE_APP.equals(bundle.get(CleanMessage.CLEAN_MESSAGE_TYPE)))
		{
		}
		else if (CleanMessage.CLEAN_MESSAGE_TYPE_APATH.equals(bundle.get(CleanMessage.CLEAN_MESSAGE_TYPE)))
		{
		}
		else if (CleanMessage.CLEAN_MESSAGE_TYPE_CPATH.equals(bundle.get(CleanMessage.CLEAN_MESSAGE_TYPE)))
		{
		}
		else if(CleanMessage.CLEAN_MESSAGE_TYPE_SYSCACHE.equals(bundle.get(CleanMessage.CLEAN_MESSAGE_TYPE)))
		{
			// only system cache messages are printed
			String rule = bundle.getString(CleanMessage.CLEAN_MESSAGE_RULE);
			// A missing key makes getString return null, which is printed as the text null.
			String size = bundle.getString(CleanMessage.CLEAN_MESSAGE_SIZE);
			System.out.println("        "+rule+"   "+ size);
		}
	}
	
}
