// Stands in for MPAndroidChart's Legend: only its enabled flag is used; it is not drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
