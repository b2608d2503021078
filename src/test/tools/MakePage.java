/*
 * Makes a photo of a page for the start command's pick: step (the gallery's part): a turned white
 * sheet with dark print and blue handwriting on grey, its right side in shadow.
 *     java src/test/tools/MakePage.java /tmp/page.png [WIDTH HEIGHT]   (default 800 1000)
 */
import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Draws a grey background with a slightly turned light sheet, dark printed lines, blue strokes and
 * an italic note, then darkens the right part as shadow and writes the image to the path in
 * args[0].
 */
public class MakePage {
    public static void main(String[] args) throws Exception {
        // Width and height are read only when a third argument is given; with fewer arguments the
        // size is 800 by 1000.
        int w = args.length > 2 ? Integer.parseInt(args[1]) : 800, h = args.length > 2 ? Integer.parseInt(args[2]) : 1000;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(110, 110, 115));
        g.fillRect(0, 0, w, h);
        // the page: a slightly turned quadrilateral
        double s = w / 800.0;
        // Corners run top-left, top-right, bottom-right, bottom-left, so the page is not quite a
        // rectangle.
        int[] xs = {(int)(120*s), (int)(690*s), (int)(720*s), (int)(80*s)};
        int[] ys = {(int)(90*s), (int)(60*s), (int)(h - 70*s), (int)(h - 110*s)};
        g.setColor(new Color(245, 244, 238));
        g.fillPolygon(xs, ys, 4);
        AffineTransform old = g.getTransform();
        // Turns the text by -0.05 radians about the page's top-left corner so the print tilts with
        // the sheet.
        g.rotate(-0.05, 120*s, 90*s);
        g.setColor(new Color(30, 30, 35));
        g.setFont(new Font(Font.SERIF, Font.BOLD, (int)(34*s)));
        g.drawString("Quarterly Report", (int)(190*s), (int)(170*s));
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, (int)(20*s)));
        String[] lines = {"The scanner turns a photo of a page into a clean copy.",
            "Each line here is dark ink on white paper, like a page.",
            "Shadows fall across the right side of the sheet.",
            "Blue handwriting marks the margins of the test.",
            "Total: 1,234    Done: 987    Left: 247",
            "Signed and dated at the bottom of the page."};
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], (int)(170*s), (int)((240 + i * 60)*s));
        // The old transform is restored so the handwriting and the shadow are drawn without the
        // turn.
        g.setTransform(old);
        // blue handwriting
        g.setColor(new Color(30, 60, 200));
        g.setStroke(new BasicStroke((float)(4*s)));
        g.draw(new QuadCurve2D.Double(200*s, 650*s, 350*s, 560*s, 520*s, 660*s));
        g.draw(new QuadCurve2D.Double(220*s, 700*s, 400*s, 760*s, 560*s, 690*s));
        g.setFont(new Font(Font.SERIF, Font.ITALIC, (int)(30*s)));
        g.drawString("ok, checked!", (int)(470*s), (int)(470*s));
        // shadow: darken the right part gradually
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            // Left of 55 % of the width the factor is 1; past that it falls in a straight line to
            // 0.55 at the right edge. For w = 800 and x = 600: (600 − 440) / 360 ≈ 0.444, so f = 1
            // − 0.45 × 0.444 = 0.8.
            double f = x < w * 0.55 ? 1.0 : 1.0 - 0.45 * (x - w * 0.55) / (w * 0.45);
            int rgb = img.getRGB(x, y);
            // Each channel is scaled and cut to an int, then packed back into a single RGB value.
            int r = (int)(((rgb >> 16) & 255) * f), gg = (int)(((rgb >> 8) & 255) * f), b = (int)((rgb & 255) * f);
            img.setRGB(x, y, (r << 16) | (gg << 8) | b);
        }
        // Writes a PNG when the path ends in .png, and a JPEG for any other name.
        ImageIO.write(img, args[0].endsWith(".png") ? "png" : "jpg", new File(args[0]));
    }
}
