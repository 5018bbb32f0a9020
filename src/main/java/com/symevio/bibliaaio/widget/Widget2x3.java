/*
 * Adds nothing to Widget: a separate provider class with identical behaviour.
 */
package com.symevio.bibliaaio.widget;

public class Widget2x3 extends Widget {

}
