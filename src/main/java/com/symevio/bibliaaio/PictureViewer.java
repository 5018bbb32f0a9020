/*
 * Activity that shows one map image from the app's assets in a zoomable WebView, titled with the
 * "title" extra; Pictures sets BridgeDatos.imagen and that extra before starting it.
 */
package com.symevio.bibliaaio;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.symevio.bibliaaio.util.BridgeDatos;

public class PictureViewer extends ActivityBase
{
  TextView textView;
  WebView webView;

  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.picture_viewer);
    setParentClass(Menu.class);
    
    webView=(WebView)findViewById(R.id.webView1);
    webView.getSettings().setBuiltInZoomControls(true);
    
    textView=(TextView)findViewById(R.id.textView1);
    textView.setText(getIntent().getExtras().getString("title"));

    webView.loadUrl("file:///android_asset/"+BridgeDatos.imagen);
  }
}
