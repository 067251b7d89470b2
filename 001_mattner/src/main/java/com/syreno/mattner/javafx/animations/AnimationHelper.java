/*
 * Builds JavaFX transitions: fades that run from a node's current opacity to a target value, after
 * an optional delay, and a generic transition that passes interpolated values to an
 * OnValueTransition callback.
 */
package com.syreno.mattner.javafx.animations;

import javafx.animation.FadeTransition;
import javafx.animation.Transition;
import javafx.scene.Node;
import javafx.util.Duration;

import lombok.NonNull;

public class AnimationHelper {
  public static FadeTransition createFadeInTransition(@NonNull Duration duration,@NonNull Node node,Duration delay){
    FadeTransition transition = new FadeTransition(duration,node);
    // Starting from the node's present opacity lets a partly faded node continue smoothly rather
    // than jumping first.
    transition.setFromValue(node.getOpacity());
    transition.setToValue(1);
    if(delay!=null)
        transition.setDelay(delay);
    return transition;
  }

  public static FadeTransition createFadeOutTransition(@NonNull Duration duration,@NonNull Node node, double toValue, Duration delay){
    FadeTransition transition = new FadeTransition(duration,node);
    transition.setFromValue(node.getOpacity());
    transition.setToValue(toValue);
    if(delay!=null)
      transition.setDelay(delay);
    return transition;
  }

  public static Transition createValueTransition(double startValue, double endValue, Duration duration, OnValueTransition onValueTransition){
      return new Transition() {

          {
              setCycleDuration(duration);
          }

          @Override
          protected void interpolate(double frac) {
              double length = endValue - startValue;
              // Rounding makes the callback see whole-unit steps; e.g. start 0, end 10, frac 0.34
              // gives 3.4, rounded to 3, so it reports 3.
              double n = Math.round(length * frac);
              onValueTransition.onValue(startValue + n);
          }
      };
  }
}
