// Stand-in for SpringView's BaseHeader (com.liaoinstan.springview): the base a pull-down header extends.
package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

public abstract class BaseHeader implements SpringView.DragHander {
}
