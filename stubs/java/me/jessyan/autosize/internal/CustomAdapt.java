// Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan.autosize, not served): an activity that
// implements it is laid out as if its screen were getSizeInDp() dp wide (isBaseOnWidth) or high.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
