// Stand-in for MPAndroidChart 3.0.3's Description: the small text a chart draws at its bottom right,
// or at the pixel position given by setPosition.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";
    private boolean customPosition;
    private float x, y;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        customPosition = true;
    }

    public boolean hasCustomPosition() {
        return customPosition;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
