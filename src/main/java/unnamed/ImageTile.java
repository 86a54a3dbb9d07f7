/*
 * Represents one image tile addressed by zoom and tile coordinates, with shared placeholders for
 * tiles that have no image yet. The first tile constructed lazily builds two static 64x64
 * placeholders, one labelled Loading and one blank, and every later tile reuses them. getImage
 * returns the decoded image when there is one. Otherwise it returns the loading placeholder while
 * state is 1 and the blank one in any other state.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageTile {
    public static Image loadingImage;
    private static Image blankImage;
    public Image image = null;
    public int state;
    public int zoom;
    public int tileX;
    public int tileY;
    public byte[] data;

    public ImageTile(final int z, final int tx, final int ty) {
        this.state = 0;
        if (ImageTile.loadingImage == null) {
            ImageTile.loadingImage = Image.createImage(64, 64);
            final Graphics g = ImageTile.loadingImage.getGraphics();
            g.setColor(200, 200, 200);
            g.drawRect(0, 0, 64, 64);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("Loading", 32, 32, Graphics.HCENTER | Graphics.TOP);
        }
        if (ImageTile.blankImage == null) {
            ImageTile.blankImage = Image.createImage(64, 64);
            final Graphics g = ImageTile.blankImage.getGraphics();
            g.setColor(200, 200, 200);
            g.drawRect(0, 0, 64, 64);
        }
        this.zoom = z;
        this.tileX = tx;
        this.tileY = ty;
    }

    public final Image getImage() {
        if (this.image != null) {
            return this.image;
        }
        if (this.state == 1) {
            return ImageTile.loadingImage;
        }
        return ImageTile.blankImage;
    }

    /**
     * Returns false if decoding throws any Exception, including for a null array, and the previous
     * image is then kept.
     */
    public final boolean setImageData(final byte[] d) {
        boolean ok = false;
        try {
            this.image = Image.createImage(d, 0, d.length);
            ok = true;
        } catch (Exception ex) {}
        return ok;
    }

    public final String getKey() {
        // Example: zoom 3, tileX 5 and tileY 2 give 3:5:2.
        return new StringBuffer().append(this.zoom).append(":").append(this.tileX).append(":").append(this.tileY).toString();
    }

    public final byte[] takeData() {
        byte[] b;
        // Hands the buffered bytes over once and clears the field; when there are no bytes, it
        // returns a one-element array holding 0 rather than null or an empty array.
        if (this.data == null || this.data.length <= 0) {
            b = new byte[] { 0 };
        } else {
            b = this.data;
            this.data = null;
        }
        return b;
    }
}
