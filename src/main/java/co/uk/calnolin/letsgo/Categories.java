/*
 * Lets the user pick one of ten event categories: doCategory maps the tapped view's id to a label,
 * stores it in the static MainActivity.whichCat, then opens Results. The label travels only
 * through that field, not through the intent.
 */
package co.uk.calnolin.letsgo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Categories extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories);
	
		
	
	}
	/**
	 * An id outside cat01 to cat10 matches no case, so whichCat keeps its earlier value and
	 * Results still opens.
	 */
	public void doCategory(View v){
		
		switch(v.getId()){
		case R.id.cat01:
			MainActivity.whichCat="Acoustic";
			break;
		case R.id.cat02:
			MainActivity.whichCat="Band";
			break;
		case R.id.cat03:
			MainActivity.whichCat="Open Mic";
			break;	
		case R.id.cat04:
			MainActivity.whichCat="DJ";
			break;	
		case R.id.cat05:
			MainActivity.whichCat="Sport";
			break;	
		case R.id.cat06:
			MainActivity.whichCat="Readings";
			break;	
		case R.id.cat07:
			MainActivity.whichCat="Comedy";
			break;	
		case R.id.cat08:
			MainActivity.whichCat="Theatre";
			break;	
		case R.id.cat09:
			MainActivity.whichCat="Events";
			break;	
		case R.id.cat10:
			MainActivity.whichCat="Karaoke";
			break;		
			
		}

		
		Intent itemintent = new Intent(this, Results.class);
   	startActivity(itemintent);


	}
		
}
