/*
 * Bitmap helpers built on OpenCV that clean up photographed documents and produce a magnifier
 * image. Each public Bitmap method turns its input into a Mat with Utils.bitmapToMat, runs its own
 * chain of colour conversion, thresholding and morphology, and returns a new ARGB_8888 bitmap,
 * while covertBai works on a Mat directly. The class has no fields, so methods can be called in
 * any order, but OpenCV's native library has to be loaded before any of them runs; qu_bei2
 * finishes by passing its result through sharpenImage.
 */
package com.taltatia.cicloud.ui.scan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ScanTool {

    //彩色图
    public Bitmap caiSe(Bitmap bitmap){
        // 加载彩色图像
        Mat image = new Mat();
        Utils.bitmapToMat(bitmap, image);
        // 转换为四通道图像
        Mat gray = new Mat();
        // bitmapToMat yields a four-channel RGBA Mat, so this conversion keeps four channels and
        // the loop below also processes the alpha plane.
        Imgproc.cvtColor(image, gray, Imgproc.COLOR_RGB2RGBA);

        // 将图像分割成多个通道
        List<Mat> channels = new ArrayList<>();
        Core.split(gray, channels);

        // 去除彩色印痕
        List<Mat> resultChannels = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Mat channel = channels.get(i);
            // Per channel, a 7x7 dilation followed by a 21-pixel median blur estimates the smooth
            // background, absdiff keeps only what differs from it, and inverting makes those
            // differences dark on a light page.
            Mat structuringElement = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(7, 7));
            Mat dilatedChannel = new Mat();
            Imgproc.dilate(channel, dilatedChannel, structuringElement);
            Mat bgChannel = new Mat();
            Imgproc.medianBlur(dilatedChannel, bgChannel, 21);
            Mat diffChannel = new Mat();
            Core.absdiff(channel, bgChannel, diffChannel);
            Mat inverseChannel = new Mat();
            Core.bitwise_not(diffChannel, inverseChannel);
            Mat normalizedChannel = new Mat();
            // Min-max stretching spreads each channel over 0 to 255 on its own, so contrast is set
            // per channel.
            Core.normalize(inverseChannel, normalizedChannel, 0, 255, Core.NORM_MINMAX, CvType.CV_8UC1);
            resultChannels.add(normalizedChannel);
        }

        // 合并通道，得到去除彩色印痕后的图像
        Mat resultImage = new Mat();
        Core.merge(resultChannels, resultImage);

        //过滤背景为纯白
        Mat colorMask = new Mat();
        // Pixels inside these bounds are forced to pure white, so the near-white paper left by the
        // stretch becomes uniform.
        Core.inRange(resultImage, new Scalar(225, 225, 225), new Scalar(255, 255, 255), colorMask);
        resultImage.setTo(new Scalar(255, 255, 255), colorMask);

        Bitmap fimg = null;
        Mat mat = new Mat();
        Imgproc.cvtColor(resultImage, mat, Imgproc.COLOR_BGR2BGRA);
        fimg = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, fimg);

        return fimg;
    }
    //去除背景
    public Bitmap qu_chu_bei_jin(Bitmap src_bitmap){
        Mat src = new Mat();
        Utils.bitmapToMat(src_bitmap, src);
        Mat greyMat = new Mat();
        Imgproc.cvtColor( src, greyMat, Imgproc.COLOR_RGBA2GRAY );
//2. 提取纸张纸张的明度
        Mat binaryMat = new Mat();
        // A pixel becomes 255 only if it is more than 15 below the mean of its 25x25 block, so ink
        // turns white and paper black; e.g. local mean 200 gives a cut at 185, so pixel 180
        // becomes 255 and pixel 190 becomes 0.
        Imgproc.adaptiveThreshold( greyMat, binaryMat, 255,
                Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY_INV, 25, 15.0 );
//3. 提取文字笔迹作为掩膜 mask
        Mat burringStruct = Imgproc.getStructuringElement( Imgproc.MORPH_RECT,new Size( 1,1 ) );
        Mat mask = new Mat();
        // The dilation kernel comes from closing a 1x1 rectangle with a 2x2 one; the next dilation
        // thickens the ink mask with it.
        Imgproc.morphologyEx( burringStruct, mask, Imgproc.MORPH_CLOSE,
                Imgproc.getStructuringElement( Imgproc.MORPH_RECT,new Size( 2,2 ) ) );
        Mat dilateMat = new Mat();
        Imgproc.dilate( binaryMat, dilateMat, mask );
        Mat inverseMat = new Mat();
        Core.bitwise_not( dilateMat, inverseMat );
//5. 笔迹亮度增强
        Mat enhanceMat = new Mat(), enhanceMat2 = new Mat();
        Core.bitwise_and( greyMat, dilateMat, enhanceMat );
        Core.bitwise_and( greyMat, inverseMat, enhanceMat2 );
        // Grey values survive only under the ink mask, and adding the inverse mask saturates
        // everything else to 255, e.g. an ink pixel of 60 stays 60 while a paper pixel becomes 0 +
        // 255 = 255.
        Core.add( enhanceMat, inverseMat, enhanceMat );
        // With THRESH_OTSU the cut is computed from the histogram, so the 200 passed here has no
        // effect, and the default binary type leaves every pixel at 0 or 255.
        Imgproc.threshold(enhanceMat, enhanceMat, 200, 255,Imgproc.THRESH_OTSU );
//6. 保存结果
        Mat dstMat = new Mat();
        Imgproc.cvtColor(enhanceMat,dstMat,Imgproc.COLOR_GRAY2BGRA);

        Bitmap fimg = Bitmap.createBitmap(dstMat.width(), dstMat.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(dstMat, fimg);
        return  fimg;
    }

    //去除背景后将背景变为白色
    public Mat covertBai(Mat mat){
        Mat image=mat;
        Mat grayImage = new Mat();

        // Needs a three- or four-channel input; after the cut at 200, grey 210 becomes 255 and
        // grey 180 becomes 0.
        Imgproc.cvtColor(image, grayImage, Imgproc.COLOR_BGR2GRAY);
        Imgproc.threshold(grayImage, grayImage, 200, 255, Imgproc.THRESH_BINARY);

        List<Mat> channels = new ArrayList<Mat>();
        Core.split(image, channels);
        // The first three channels all get the same binary plane, giving a black-and-white image;
        // a fourth channel keeps the input's values, and the merge overwrites grayImage.
        channels.set(0, grayImage);
        channels.set(1, grayImage);
        channels.set(2, grayImage);
        Core.merge(channels, grayImage);
        return grayImage;
    }
    //图片锐化优化
    public static Bitmap sharpenImage(Bitmap bitmap) {
        // 转换为OpenCV的Mat
        Mat image = new Mat();
        Utils.bitmapToMat(bitmap, image);
        //构建3x3滤波卷积核，初始全为0
        Mat square=new Mat(3,3, CvType.CV_32F, new Scalar(0));
        //设置中心点及上下左右的权重
        square.put(1,1,new double[] {5});
        square.put(0,1,-1);
        square.put(2,1,-1);
        square.put(1,0,-1);
        square.put(1,2,-1);
// 应用锐化滤镜
        Mat sharpened = new Mat();
        // The kernel weights sum to 1, so flat areas keep their value and edges are exaggerated:
        // 120 surrounded by four 100s becomes 600 - 400 = 200, while 100 among 100s stays 100.
        // Results saturate to the input's 8-bit depth.
        Imgproc.filter2D(image, sharpened, image.depth(), square);
        // 将OpenCV的格式转换回Android格式
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(sharpened, resultBitmap);
        return resultBitmap;
    }
    //消除背景2
    public static Bitmap qu_bei2(Bitmap bitmap){
        Mat image = new Mat();
        Utils.bitmapToMat(bitmap, image);
        Mat gray = new Mat();
       Imgproc.cvtColor(image,gray,Imgproc.COLOR_RGBA2GRAY);
        //先膨胀后腐蚀
        Mat morphImg = null;
        // 卷积核大小为(3,3)
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT,new Size(3,3));
        // 膨胀、腐蚀各15次，得到背景估计
        morphImg = new Mat();

        // Fifteen 3x3 dilations and then fifteen erosions fill in dark strokes narrower than the
        // combined 31x31 reach, leaving an estimate of the paper brightness.
        Imgproc.morphologyEx(gray, morphImg, Imgproc.MORPH_DILATE, kernel, new Point(-1,-1), 15);
        Imgproc.morphologyEx(morphImg, morphImg, Imgproc.MORPH_ERODE, kernel, new Point(-1,-1), 15);
        // Background minus grey is near 0 on paper and large on ink; inverting then makes paper
        // close to 255 and ink dark despite uneven lighting.
        Core.subtract(morphImg,gray,morphImg);
        Core.bitwise_not(morphImg, morphImg);
        Imgproc.cvtColor(morphImg,morphImg,Imgproc.COLOR_GRAY2RGB);
        Imgproc.cvtColor(morphImg,morphImg,Imgproc.COLOR_BGR2HSV);
// 把HSV各通道数据乘以1.1以增加亮度
        Mat newmat=new Mat();
        // All three channels were equal, so hue and saturation are 0 and only value is brightened:
        // 200 becomes 220, and 240 saturates at 255.
        morphImg.convertTo(newmat,-1,1.1,0);
        Imgproc.cvtColor(newmat,newmat,Imgproc.COLOR_HSV2RGB);
        // 将OpenCV的格式转换回Android格式
        Bitmap resultBitmap = Bitmap.createBitmap(newmat.width(), newmat.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(newmat, resultBitmap);

       resultBitmap= sharpenImage(resultBitmap);

        return  resultBitmap;
    }
    public Bitmap removeShadowAndChangeBackground(Bitmap bitmap) {
        Mat image = new Mat();
        Utils.bitmapToMat(bitmap, image);
        Mat gray = new Mat();
        Imgproc.cvtColor(image, gray, Imgproc.COLOR_BGR2GRAY);

        Mat threshold = new Mat();
        // Pixels more than 5 below the Gaussian-weighted mean of their 15x15 block become 255,
        // marking ink.
        Imgproc.adaptiveThreshold(gray, threshold, 255, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY_INV, 15, 5);

        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(2, 2));

        Mat opening = new Mat();
        // Opening with a 2x2 rectangle drops isolated specks, and the closing after it fills small
        // gaps in strokes.
        Imgproc.morphologyEx(threshold, opening, Imgproc.MORPH_OPEN, kernel);

        Mat closing = new Mat();
        Imgproc.morphologyEx(opening, closing, Imgproc.MORPH_CLOSE, kernel);

        Mat background = new Mat();
        // An empty kernel makes dilate use its default 3x3 rectangle; the blur then softens the
        // mask edges.
        Imgproc.dilate(closing, background, new Mat());

        Mat blur = new Mat();
        Imgproc.GaussianBlur(background, blur, new Size(15, 15), 0);

        Mat result = new Mat();
        // The subtraction saturates at 0, so grey 90 under mask value 255 becomes 0 while grey 220
        // where the mask is 0 stays 220; matToBitmap expands the single channel to ARGB.
        Core.subtract(gray, blur, result);
        Bitmap resultBitmap = Bitmap.createBitmap(result.width(), result.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(result, resultBitmap);
        return resultBitmap;
    }

    private double computeThreshold(Mat image) {
        // Column 0 is read as a histogram indexed by row, and the mean bin minus one standard
        // deviation is returned; counts of 1 at bins 0 and 2 give total 2, mean 1, variance 1,
        // result 0. An all-zero histogram gives NaN.
        int total = (int) Core.sumElems(image).val[0];
        double sum = 0;
        double var = 0;
        for (int i = 0; i < image.rows(); i++) {
            sum += i * image.get(i, 0)[0];
        }
        double avg = sum / total;
        for (int i = 0; i < image.rows(); i++) {
            var += Math.pow(i - avg, 2) * image.get(i, 0)[0];
        }
        double stdev = Math.sqrt(var / total);
        return avg - stdev;
    }
    public Bitmap magnifying(ImageView imageView, float centerX, float centerY, float radius, float  scale ){
        //获取ImageView内容
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        // The view is drawn into an offscreen bitmap of its own size, so it must already be laid
        // out, since createBitmap rejects zero dimensions.
        Canvas canvas1 = new Canvas(bitmap);
        imageView.draw(canvas1);
        canvas1.save();
        Path circlePath = new Path();
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        // The crop side is 2*radius/scale, so scaling brings it back to about 2*radius; radius 50,
        // scale 2 and centre (100,100) crop 50x50 from (75,75) and return 100x100.
        float scaledRadius = radius*2 / scale; // 裁剪区域的边长
        float cutX = centerX; // 裁剪区域的 x 坐标
        float cutY = centerY; // 裁剪区域的 y 坐标
        // Edges are clamped and width or height shortened at the right or bottom, so near a border
        // the crop is off-centre; with the numbers above, centre (10,10) starts at (0,0).
        int x = Math.max((int)(cutX - scaledRadius / 2), 0); // 裁剪区域的左上角 x 坐标
        int y = Math.min(Math.max((int)(cutY - scaledRadius / 2), 0), bitmap.getHeight() - 1); // 裁剪区域的左上角 y 坐标
        int width = (x + scaledRadius > bitmap.getWidth()) ? bitmap.getWidth() - x : (int)scaledRadius; // 裁剪区域的宽度
        int height = (y + scaledRadius > bitmap.getHeight()) ? bitmap.getHeight() - y : (int)scaledRadius; // 裁剪区域的高度
        Bitmap cutBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        // 将裁剪后的新图放大
        //放大后的图
        Bitmap bitmap1 = Bitmap.createScaledBitmap(cutBitmap, (int)(cutBitmap.getWidth() * scale), (int)(cutBitmap.getHeight() * scale), true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The magnified image is drawn into the offscreen bitmap at the circle's bounding-box
        // corner; the scaled crop itself is returned.
        canvas1.drawBitmap(bitmap1,centerX-radius,centerY-radius,paint);
        return bitmap1;
    }



}
