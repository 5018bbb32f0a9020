/*
 * Adds nothing to Widget: a separate provider class with identical behaviour.
 */
package com.symevio.bibliaaio.widget;

public class Widget1x4 extends Widget {

}
