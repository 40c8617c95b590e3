// Stands in for MPAndroidChart's Description: only its enabled flag is used; it is not drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
