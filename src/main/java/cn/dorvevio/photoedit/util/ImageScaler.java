/*
 * Decodes an image file as RGB_565 and scales it uniformly. A non-square image is scaled so its
 * longer side equals the given view's height. A square image is scaled so its side equals the
 * screen width read when the scaler was built. Any exception is printed and null is returned.
 */
package cn.dorvevio.photoedit.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;

public class ImageScaler {
    private Activity activity;
    private int cach_width;
    private int screen_width;
    public ImageScaler(Activity act){
        activity=act;
        if(screen_width==0){
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screen_width=metrics.widthPixels;
            cach_width=metrics.widthPixels;
        }

    }

    public Bitmap decodeScaled(String file_path,View view)
    {
        try
        {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4, which halves the decoded bitmap's
            // memory.
            o.inPreferredConfig = Bitmap.Config.RGB_565;

// 清一下临时内存

            o.inPurgeable = true;
            o.inInputShareable = true;

            // A file that cannot be decoded yields null, so the size calls below throw and the
            // catch returns null.
            Bitmap bit_o = BitmapFactory.decodeFile(file_path, o);
            // A view that has not been laid out reports height 0, which gives a non-square image a
            // scale of 0, so the bitmap keeps its decoded size.
            int viewHeight = view.getHeight();
            float scale;

            int min=0,max=0;
            if(bit_o.getHeight()>bit_o.getWidth()){
                max=bit_o.getHeight();
                min=bit_o.getWidth();
            }else{
                max=bit_o.getWidth();
                min=bit_o.getHeight();
            }

            // Example: a 3000x2000 photo and a 1200 px high view give scale 0.4 and a 1200x800
            // result; a 1000x1000 image on a 1080 px wide screen gives 1.08.
            if(max>min)
                scale = (float) viewHeight / max;
            else
                scale = (float) screen_width / min;

            if(scale!=0){
                Matrix matrix=new Matrix();
                int height=bit_o.getHeight();
                int width=bit_o.getWidth();
                matrix.postScale(scale, scale);
                Bitmap bmp=Bitmap.createBitmap(bit_o,0,0,width,height,matrix,true);
                // createBitmap may hand back the source bitmap itself
                if(bmp!=bit_o){
                    // The source is recycled only when a new bitmap was made, because recycling
                    // the returned bitmap would hand the caller an unusable one.
                    bit_o.recycle();
                }
                bit_o=bmp;
            }

            System.gc();
            return bit_o;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


}
