/*
 * Draws a rectangular part of an image at a screen point. The source origin is clamped to be
 * non-negative, and the width and height are cut to fit inside the image. Drawing errors are
 * caught and logged with the coordinates instead of being thrown.
 */
package unnamed;

public class ImageDrawer {
    private int originX;
    private int originY;
    public ImageDrawer(int x, int y) { originX = x; originY = y; }

    public void drawImageRegion(Graphics graphics, Image img, int screenX, int screenY, int imgX, int imgY, int width, int height, int transform, int type) {
        int currentX = imgX < 0 ? 0 : imgX;
        int currentY = imgY < 0 ? 0 : imgY;
        // Example: for an image 100 wide, imgX 80 and width 40 give a drawWidth of 20.
        int drawWidth = currentX + width > img.getWidth() ? img.getWidth() - currentX : width;
        int drawHeight = currentY + height > img.getHeight() ? img.getHeight() - currentY : height;
        try {
            // type picks one of two anchors, 20 or 36; any other type draws nothing.
            if (type == 0) {
                graphics.drawRegion(img, currentX, currentY, drawWidth, drawHeight, transform, screenX, screenY, 20);
            } else if (type == 1) {
                graphics.drawRegion(img, currentX, currentY, drawWidth, drawHeight, transform, screenX, screenY, 36);
            }
        } catch (Exception e) {
            System.out.println("imgX : " + currentX + " imgY: " + currentY + "  screenX  : " + screenX + "  screenY: " + screenY);
        }
    }

    /**
     * Same clamping, for the image held in an ImageAsset, always drawn with anchor 20.
     */
    public void drawImageRegionSafe(Graphics graphics, ImageAsset img, int screenX, int screenY, int imgX, int imgY, int width, int height, int transform, int type) {
        int currentX = imgX < 0 ? 0 : imgX;
        int currentY = imgY < 0 ? 0 : imgY;
        int drawWidth = currentX + width > img.image.getWidth() ? img.image.getWidth() - currentX : width;
        int drawHeight = currentY + height > img.image.getHeight() ? img.image.getHeight() - currentY : height;
        try {
            graphics.drawRegion(img.image, currentX, currentY, drawWidth, drawHeight, transform, screenX, screenY, 20);
        } catch (Exception e) {
            System.out.println("imgX : " + currentX + " imgY: " + currentY + "  screenX  : " + screenX + "  screenY: " + screenY);
        }
    }
}
