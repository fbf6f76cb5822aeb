// Stand-in for SpringView's BaseFooter (com.liaoinstan.springview): the base a pull-up footer extends.
package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

public abstract class BaseFooter implements SpringView.DragHander {
}
