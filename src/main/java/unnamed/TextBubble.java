package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text bubble is used to contain a string, drawn with word
 * wrapping as required, inside of a box of specified width.
 */
public final class TextBubble {
	
	private Image backgroundTile;
	private String[] lines;
	private Font font;
	
	/**
	 * The width of the bubble.  This value is based on the width
	 * of the widest wrapped line.  It is constrained
	 * by the maximum width to draw.
	 */
	public  int width;
	
	 /**
	 * The height of the bubble.  This calculation is based on the height
	 * of the font and the number of lines of text required to draw the
	 * entire string within the maximum width.
	 */
	public  int height;
	
	/**
	 * The text bubble is used to draw strings that have word wrap,
	 * within a box that has a background.  An anchor position 
	 * may be specified to draw the string, and the <tt>Graphics</tt>
	 * anchor positions are used.
	 *
	 * @param message  String
	 * @param font  Font
	 * @param maxWidth  int
	 */
	public TextBubble(String message, Font font, int maxWidth)
		throws IllegalArgumentException
	{
		// Use either the specified font or the default for the string
		if (message == null || message.length() == 0 || maxWidth < 1) {
			// An empty message or a width below 1 would give no lines or a wrap width that is not
			// positive.
			throw new IllegalArgumentException();
		} else if (font != null) {
			this.font = font;
		} else {
			this.font = Font.getFont(
				Font.FACE_PROPORTIONAL, 
				Font.STYLE_PLAIN, Font.SIZE_SMALL);
		}
		
		// Wrap the text to determine the calculated length
		lines = UiUtils.wrapText(message, this.font, maxWidth - 6);	
		
		// Calculate height need to fit all lines (add 3 pixels top and 3 pixels bottom)
		height = this.font.getHeight() * lines.length + 6;
		
		// Find greatest width
		width = 0;
		for (int ii = 0; ii < lines.length; ii++) {
		
			// Find width of current line
			int iWidth = this.font.charsWidth(lines[ii].toCharArray(),0, lines[ii].length());
		
			// If this is wider, retain it
			if (iWidth > width) width = iWidth;
		}
		
		// Get final width, and add 3 pixels each side
		width += 6; 

		// Create the background tile, one row high, that is
		// repeated vertically to fill the bubble.
		backgroundTile = UiUtils.createBlankImage(width - 1);		
	}

	/**
	 * Paints the text.  The background and border are drawn
	 * down and right from the top-left corner of the text
	 * and then the text is drawn over top of the background.
	 *
	 * @param g  Graphics
	 * @param x  int
	 * @param y  int
	 * @param anchor  Graphics anchor flags
	 */
	public final void paint(Graphics g, int x, int y, int anchor) {

		// Adjust for vertical and horizontal anchor
		if ((anchor & Graphics.BOTTOM) > 0) {
			// The bitwise test means BOTTOM takes priority over VCENTER if both flags are set.
			y = y - height;
		} else if ((anchor & Graphics.VCENTER) > 0) {
			y = y - height/2;
		}
		if ((anchor & Graphics.RIGHT) > 0) {
			x = x - width;
		} else if ((anchor & Graphics.HCENTER) > 0) {
			x = x - width/2;
		}
		
		// Include an outer border for the bubble
		g.setColor(255, 255, 255);
		g.drawRect(x, y, width, height);
		g.setColor(0, 0, 0);
		// The black frame sits one pixel outside the white one, so the bubble covers width + 2 by
		// height + 2.
		g.drawRect(x - 1, y - 1, width + 2, height + 2);
		
		// Draw the background tiles
		for (int ii = 1; ii < height - 0; ii++) {
			g.drawImage(backgroundTile, x + 1, y + ii, Graphics.TOP | Graphics.LEFT);
		}

		// Set the font to draw
		g.setColor(255, 255, 255);
		g.setFont(font);
		
		// Draw each line of the string
		for (int ii = 0; ii < lines.length; ii++) {
			// Text is anchored at its bottom, so line ii ends (ii + 1) font heights below the
			// 3-pixel top pad.
			int yTextPos = y + 3 + (ii + 1)* font.getHeight();
			g.drawString(lines[ii], x+3, yTextPos, Graphics.LEFT | Graphics.BOTTOM);
		}
	}
}
