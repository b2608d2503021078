// Stand-in for the app's backend: the office tools (clean a scanned page, turn it into Word or Excel).
package server;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfInt;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * office/imgToImg (part "path" an image, "type" shadow: the lighting evened out, handler: coloured
 * handwriting removed; answers a JPEG) and office/imgToOffice ("type" word: a .docx, excel: an
 * .xls, each holding the uploaded image). Refusals are the JSON envelope, as for every call.
 */
final class OfficeApi {
    private static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    private static final String XLS = "application/vnd.ms-excel";

    private OfficeApi() {
    }

    static void register(BackendServer server) {
        // POI logs through Log4j's API; without an implementation on the class path it complains.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        OfficeApi api = new OfficeApi();
        server.route("office/imgToImg", api::imgToImg);
        server.route("office/imgToOffice", api::imgToOffice);
    }

    private Reply imgToImg(ApiCall call) {
        call.requireUser();
        String type = call.required("type", "缺少处理类型");
        if (!type.equals("shadow") && !type.equals("handler")) throw new Refusal("不支持的处理类型: " + type);
        Mat image = decode(call);
        Mat result = type.equals("shadow") ? evenLighting(image) : removeHandwriting(image);
        MatOfByte jpeg = new MatOfByte();
        Imgcodecs.imencode(".jpg", result, jpeg, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, 92));
        BackendServer.log("imgToImg " + type + ": " + image.cols() + "x" + image.rows() + " cleaned");
        return Reply.bytes("image/jpeg", jpeg.toArray());
    }

    private Reply imgToOffice(ApiCall call) throws IOException {
        call.requireUser();
        String type = call.required("type", "缺少文档类型");
        if (!type.equals("word") && !type.equals("excel")) throw new Refusal("不支持的文档类型: " + type);
        Mat image = decode(call);
        MatOfByte png = new MatOfByte();
        Imgcodecs.imencode(".png", image, png);
        byte[] picture = png.toArray();
        byte[] document = type.equals("word") ? docx(picture, image.cols(), image.rows())
                : xls(picture, image.cols(), image.rows());
        BackendServer.log("imgToOffice " + type + ": " + document.length + " bytes with a "
                + image.cols() + "x" + image.rows() + " picture");
        return Reply.bytes(type.equals("word") ? DOCX : XLS, document);
    }

    /** The uploaded image as a BGR Mat; refuses a missing file or one that is not an image. */
    private static Mat decode(ApiCall call) {
        ApiCall.FilePart part = call.file("path");
        if (part == null || part.bytes.length == 0) throw new Refusal("请上传图片");
        if (!OpenCVLoader.initDebug()) throw new IllegalStateException("OpenCV is not available");
        Mat image = Imgcodecs.imdecode(new MatOfByte(part.bytes), Imgcodecs.IMREAD_COLOR);
        if (image.empty()) throw new Refusal("图片无法识别");
        return image;
    }

    /**
     * Divides each channel by its background (a large median blur of the dilated channel), so
     * shadowed paper turns as white as lit paper and the ink keeps its contrast.
     */
    private static Mat evenLighting(Mat image) {
        List<Mat> channels = new ArrayList<>();
        Core.split(image, channels);
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(7, 7));
        int aperture = Math.max(3, (Math.min(image.cols(), image.rows()) / 20) | 1);
        for (Mat channel : channels) {
            Mat background = new Mat();
            Imgproc.dilate(channel, background, kernel);
            Imgproc.medianBlur(background, background, Math.min(aperture, 255));
            Core.divide(channel, background, channel, 255);
        }
        Mat result = new Mat();
        Core.merge(channels, result);
        return result;
    }

    /**
     * Paints coloured strokes (saturated pixels that are not paper) white and keeps the dark
     * print, then evens the paper.
     */
    private static Mat removeHandwriting(Mat image) {
        Mat hsv = new Mat();
        Imgproc.cvtColor(image, hsv, Imgproc.COLOR_BGR2HSV);
        Mat ink = new Mat();
        Core.inRange(hsv, new Scalar(0, 60, 40), new Scalar(180, 255, 255), ink);
        Imgproc.dilate(ink, ink, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(5, 5)));
        Mat result = image.clone();
        result.setTo(new Scalar(255, 255, 255), ink);
        return evenLighting(result);
    }

    /** A Word document whose one paragraph holds the picture, scaled to the page's width. */
    private static byte[] docx(byte[] png, int width, int height) throws IOException {
        try (XWPFDocument doc = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            double shownWidth = Math.min(width, 450);
            double shownHeight = shownWidth * height / width;
            XWPFRun run = doc.createParagraph().createRun();
            try {
                run.addPicture(new ByteArrayInputStream(png), XWPFDocument.PICTURE_TYPE_PNG, "scan.png",
                        Units.toEMU(shownWidth), Units.toEMU(shownHeight));
            } catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
                throw new IOException(e);
            }
            doc.write(out);
            return out.toByteArray();
        }
    }

    /** An Excel 97 workbook whose one sheet holds the picture from its top-left cell. */
    private static byte[] xls(byte[] png, int width, int height) throws IOException {
        try (HSSFWorkbook book = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            HSSFSheet sheet = book.createSheet("扫描件");
            int index = book.addPicture(png, HSSFWorkbook.PICTURE_TYPE_PNG);
            HSSFPatriarch drawing = sheet.createDrawingPatriarch();
            // Default cells are 64 x 20 pixels; the anchor spans as many as the picture covers.
            short cols = (short) Math.max(1, Math.min(255, Math.round(Math.min(width, 640) / 64.0)));
            int rows = (int) Math.max(1, Math.round(Math.min(width, 640) * (double) height / width / 20.0));
            drawing.createPicture(new HSSFClientAnchor(0, 0, 0, 0, (short) 0, 0, cols, rows), index);
            book.write(out);
            return out.toByteArray();
        }
    }
}
