/*
 * Activity that lists map titles. Each list entry is stored as "title@n", with n its 1-based
 * position. A tap splits that string and starts PictureViewer, passing the title as an extra and
 * "n.jpg" in BridgeDatos.imagen.
 */
package com.symevio.bibliaaio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symevio.bibliaaio.adapters.PictureAdapter;
import com.symevio.bibliaaio.util.BridgeDatos;
import com.symevio.bibliaaio.util.ReaderHelper;

import java.util.ArrayList;

public class Pictures extends ActivityBase implements AdapterView.OnItemClickListener
{
  private ListView listView;
  private ArrayList<String> data;
  /**
   * Order matters, because position plus one names the image file: reordering pairs titles with
   * different images. No title may contain "@".
   */
  private String names[]=
  {
    "El Mundo Bíblico de los Patriarcas",
    "La ruta del Éxodo y la conquista de Canaán",
    "Las doce tribus de Israel",
    "Los Reinos de Saúl David y Salomón",
    "Los Reinos de Israel y Judá",
    "Jerusalén en el Antiguo Testamento",
    "Jerusalén en el Nuevo Testamento",
    "Palestina en tiempos de Cristo",
    "El Ministerio de Jesús",
    "Viajes de Pablo",
    "Israel Moderno"
  };

  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    initialize(R.layout.pictures,R.string.pictures,R.id.toolbar_picture,-1);
    setBannerEnabled(false);

    setParentClass(Menu.class);

    listView=(ListView) findViewById(R.id.listView1);
    listView.setBackgroundColor(ReaderHelper.getBackgroundColor(getApplicationContext()));

    data=new ArrayList<String>();
    for(int t=0;t<names.length;t++)
      data.add(names[t]+"@"+(t+1));

    PictureAdapter adapter = new PictureAdapter(this,data);

    listView.setOnItemClickListener(this);
    listView.setAdapter(adapter);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
	// Example: position 2 holds "Las doce tribus de Israel@3", so imagen becomes "3.jpg" and the
	// title passed is "Las doce tribus de Israel".
	BridgeDatos.imagen=data.get(position).split("@")[1]+".jpg";

	Intent intent = new Intent(this,PictureViewer.class);
	intent.putExtra("title",data.get(position).split("@")[0]);
	startActivity(intent);
  }
}
