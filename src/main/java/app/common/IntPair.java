/*
 * Mutable holder for a width and a height, both starting at 0.
 */
package app.common;

public class IntPair {
    private int width = 0;
    private int height = 0;
    public int getHeight() {
        return height;
    }
    public int getWidth() {
        return width;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public void setWidth(int width) {
        this.width = width;
    }

}
