// Stand-in for smarteist autoimageslider 1.3.x's SliderAnimations: the page transition of SliderView
// (SIMPLETRANSFORMATION: the ViewPager's own slide).
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
