// Stand-in for smarteist autoimageslider 1.3.x's IndicatorAnimations: how SliderView draws its page dots
// (FILL: same-size dots; SCALE_DOWN: the dots of other pages drawn smaller).
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    FILL, SCALE_DOWN
}
