/*
 * Holds a linear gradient's start and end points and its list of color stops; FillStyleOperation
 * reads it to build a shader.
 */
package com.dorrobex.a.i.a.d.params;

import java.util.ArrayList;
import java.util.List;

public class GradientParams {

  private float x0;
  private float y0;
  private float x1;
  private float y1;
  private final List<Integer> colorStops;

  public GradientParams() {
    // All five mask bits are set, so the list starts new and empty and every coordinate is 0.
    this(null, 0, 0, 0, 0, 0b11111);
  }

  // Each set bit in the mask replaces the matching argument with its default value.
  public GradientParams(List<Integer> colorStops, float x0, float y0, float x1, float y1, int m) {
    // Bit 0 replaces the list with a new empty one, and bits 1 to 4 zero x0, y0, x1 and y1. For
    // example, mask 0b00110 keeps colorStops, x1 and y1 but sets x0 and y0 to 0.
    this.colorStops = (m & 0b00001) != 0 ? new ArrayList<Integer>() : colorStops;
    this.x0 = (m & 0b00010) != 0 ? 0 : x0;
    this.y0 = (m & 0b00100) != 0 ? 0 : y0;
    this.x1 = (m & 0b01000) != 0 ? 0 : x1;
    this.y1 = (m & 0b10000) != 0 ? 0 : y1;
  }

  public void setCoordinates(float x0, float y0, float x1, float y1) {
    this.x0 = x0;
    this.y0 = y0;
    this.x1 = x1;
    this.y1 = y1;
  }

  public void addColorStop(int offset, int color) {
    // The offset is the list insertion position, so it must lie between 0 and the current size;
    // stops [A] plus addColorStop(0, B) give [B, A].
    colorStops.add(offset, color);
  }

  /**
   * The live list is returned, so changes made by callers show up here.
   */
  public List<Integer> getColorStops() {
    return colorStops;
  }

  public float getX0() {
    return x0;
  }

  public float getY0() {
    return y0;
  }

  public float getX1() {
    return x1;
  }

  public float getY1() {
    return y1;
  }
}
