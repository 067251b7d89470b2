/*
 * Callback that receives each value produced by a value transition.
 */
package com.syreno.mattner.javafx.animations;

public interface OnValueTransition {
  void onValue(double value);
}
