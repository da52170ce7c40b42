// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.3 API as the app calls it; not served).
package com.github.mikephil.charting.components;

/** The app only switches the description off or removes it; this stand-in draws none. */
public class Description extends ComponentBase {
}
