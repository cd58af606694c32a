/*
 * Blurs a bitmap with a stack blur: each output channel is a weighted average of 2 * radius + 1
 * neighbours, with weights rising linearly from 1 at the ends to radius + 1 at the centre, applied
 * first along rows and then along columns. The horizontal pass reads packed pixels and writes
 * separate red, green and blue arrays. The vertical pass reads those arrays and writes packed
 * pixels back, keeping each pixel's original alpha. Running sums slide the window one pixel in
 * constant time, and samples beyond an edge repeat the edge pixel.
 */
package com.ralrilor.app.cleanes.module.applock.helper;

import android.graphics.Bitmap;

public class StackBlur {

    /**
     * With inPlace true the argument itself is changed and returned; otherwise a mutable copy is
     * blurred and the argument is left alone. The copy is made before the radius check, and a
     * radius below 1 returns null in both cases.
     */
    public static Bitmap stackBlur(Bitmap bitmap, int radius, boolean inPlace) {
        Bitmap result;
        if (inPlace) {
            result = bitmap;
        } else {
            result = bitmap.copy(bitmap.getConfig(), true);
        }

        if (radius < 1) {
            return null;
        }

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);

        int wm = width - 1;
        int hm = height - 1;
        int size = width * height;
        int divisor = radius + radius + 1;

        int[] r = new int[size];
        int[] g = new int[size];
        int[] b = new int[size];

        int[] vmin = new int[Math.max(width, height)];

        // The weights sum to (radius + 1) squared, since (divisor + 1) >> 1 equals radius + 1, so
        // dv turns a weighted sum straight into its average; the table covers sums up to 255 times
        // that total. Example: radius 1 has weights 1, 2, 1 summing to 4, so dv[i] = i / 4 and
        // dvCount is 1024; radius 50 gives 2601 and 665,856 entries.
        int dvCount = 256 * ((divisor + 1) >> 1) * ((divisor + 1) >> 1);
        int[] dv = new int[dvCount];
        for (int i = 0; i < dvCount; i++) {
            dv[i] = i / (((divisor + 1) >> 1) * ((divisor + 1) >> 1));
        }

        // Ring buffer holding the colours in the current window, one slot per position;
        // stackPointer marks the centre slot.
        int[][] stack = new int[divisor][3];
        int rSum, gSum, bSum;
        int rInSum, gInSum, bInSum;
        int rOutSum, gOutSum, bOutSum;
        int[] colorData;
        int rbs;
        int r1 = radius + 1;

        int index = 0;
        int yw = 0;

        // Horizontal pass
        for (int y = 0; y < height; y++) {
            rOutSum = gOutSum = bOutSum = 0;
            rSum = gSum = bSum = 0;
            rInSum = gInSum = bInSum = 0;

            // Fills the window around x = 0, with negative indices clamped to the row's first
            // pixel. The centre and left half go into the out sums, and the right half into the in
            // sums.
            for (int i = -radius; i <= radius; i++) {
                int pixel = pixels[index + Math.min(wm, Math.max(i, 0))];
                colorData = stack[i + radius];
                colorData[0] = (pixel & 0x00FF0000) >> 16;
                colorData[1] = (pixel & 0x0000FF00) >> 8;
                colorData[2] = pixel & 0x000000FF;
                rbs = r1 - Math.abs(i);
                rSum += colorData[0] * rbs;
                gSum += colorData[1] * rbs;
                bSum += colorData[2] * rbs;
                if (i > 0) {
                    rInSum += colorData[0];
                    gInSum += colorData[1];
                    bInSum += colorData[2];
                } else {
                    rOutSum += colorData[0];
                    gOutSum += colorData[1];
                    bOutSum += colorData[2];
                }
            }

            int stackPointer = radius;

            for (int x = 0; x < width; x++) {
                // Writing before the update means the output for x comes from the window centred
                // on x.
                r[index] = dv[rSum];
                g[index] = dv[gSum];
                b[index] = dv[bSum];

                // Subtracting the out sum lowers each left-half weight by one; the oldest slot
                // then leaves the window and is overwritten with the pixel entering on the right.
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                colorData = stack[(stackPointer - radius + divisor) % divisor];
                rOutSum -= colorData[0];
                gOutSum -= colorData[1];
                bOutSum -= colorData[2];

                // The entering column depends only on x, so it is cached in vmin during the first
                // row and reused for every later row; near the right edge it clamps to the last
                // column.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }

                int rgb = pixels[vmin[x] + yw];
                colorData[0] = (rgb & 0x00FF0000) >> 16;
                colorData[1] = (rgb & 0x0000FF00) >> 8;
                colorData[2] = rgb & 0x000000FF;

                rInSum += colorData[0];
                gInSum += colorData[1];
                bInSum += colorData[2];

                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                // After the pointer advances, the new centre pixel moves from the in sums to the
                // out sums, restoring the split for the next step.
                stackPointer = (stackPointer + 1) % divisor;
                colorData = stack[stackPointer % divisor];

                rOutSum += colorData[0];
                gOutSum += colorData[1];
                bOutSum += colorData[2];

                rInSum -= colorData[0];
                gInSum -= colorData[1];
                bInSum -= colorData[2];

                index++;
            }
            yw += width;
        }

        // Vertical pass
        for (int x = 0; x < width; x++) {
            rOutSum = gOutSum = bOutSum = 0;
            rSum = gSum = bSum = 0;
            rInSum = gInSum = bInSum = 0;

            // yp starts radius rows above the top of the column, and max(0, yp) clamps those rows
            // to row 0, so the top pixel repeats just as the left one did in the horizontal pass.
            int yp = -radius * width;
            for (int i = -radius; i <= radius; i++) {
                int yi = Math.max(0, yp) + x;

                colorData = stack[i + radius];
                colorData[0] = r[yi];
                colorData[1] = g[yi];
                colorData[2] = b[yi];

                rbs = r1 - Math.abs(i);

                rSum += r[yi] * rbs;
                gSum += g[yi] * rbs;
                bSum += b[yi] * rbs;

                if (i > 0) {
                    rInSum += colorData[0];
                    gInSum += colorData[1];
                    bInSum += colorData[2];
                } else {
                    rOutSum += colorData[0];
                    gOutSum += colorData[1];
                    bOutSum += colorData[2];
                }

                if (i < hm) {
                    yp += width;
                }
            }
            index = x;
            int stackPointer = radius;

            for (int y = 0; y < height; y++) {
                // Alpha is kept from the original pixel, and only red, green and blue are replaced
                // by their averages.
                int color = 0xFF000000 & pixels[index];
                int dvIndex = dv[rSum];
                color |= (dvIndex << 16);
                dvIndex = dv[gSum];
                color |= (dvIndex << 8);
                dvIndex = dv[bSum];
                color |= dvIndex;
                pixels[index] = color;

                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;

                colorData = stack[(stackPointer - radius + divisor) % divisor];

                rOutSum -= colorData[0];
                gOutSum -= colorData[1];
                bOutSum -= colorData[2];

                // vmin is reused here as row offsets for the entering row; it is filled during the
                // first column and clamped to the last row.
                if (x == 0) {
                    vmin[y] = Math.min(y + r1, hm) * width;
                }
                int p = x + vmin[y];

                colorData[0] = r[p];
                colorData[1] = g[p];
                colorData[2] = b[p];

                rInSum += colorData[0];
                gInSum += colorData[1];
                bInSum += colorData[2];

                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;

                stackPointer = (stackPointer + 1) % divisor;
                colorData = stack[stackPointer];

                rOutSum += colorData[0];
                gOutSum += colorData[1];
                bOutSum += colorData[2];

                rInSum -= colorData[0];
                gInSum -= colorData[1];
                bInSum -= colorData[2];

                index += width;
            }
        }

        // setPixels needs result to be mutable, so with inPlace true the caller's bitmap has to be
        // mutable too.
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
