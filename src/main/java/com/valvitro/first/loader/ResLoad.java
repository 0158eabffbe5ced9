/*
 * Supplies localized label texts, unit strings, icons and background shapes for the main tab from
 * the context's resources. Every method except getFonResMain reads through the context field,
 * which subclasses must assign before any call. Label and icon arrays are laid out as three rows
 * of three, with matching positions for the same metric.
 */
package com.valvitro.first.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.valvitro.first.R;

public class ResLoad {
	protected Drawable[][] resIcon;
	protected String[][] textMain;
	protected String[] textFirst;
	protected String[] textSecond;
	protected String[] textThird;
	
	protected Context context;
	
	/**
	 * Rebuilds the label arrays on each call and also stores them in the fields. Row i, column j
	 * labels the same cell as row i, column j of getResIconMain.
	 */
	public String[][] getTextResMain(){
		textFirst=new String[]{context.getResources().getString(R.string.inteke), 
				context.getResources().getString(R.string.deep_sleep), 
				context.getResources().getString(R.string.strenght_exercises)};
		
		textSecond=new String[]{context.getResources().getString(R.string.dimension), 
				context.getResources().getString(R.string.light_sleep), 
				context.getResources().getString(R.string.cardiostructures)};
		
		textThird=new String[]{context.getResources().getString(R.string.activn), 
				context.getResources().getString(R.string.phase_awakening), 
				context.getResources().getString(R.string.fat_burning)};
		
		textMain=new String[][]{textFirst, textSecond, textThird};
		return textMain;
	}
	
	/**
	 * Delegates to the GraphLoader singleton rather than reading resources here.
	 */
	public Drawable[] getFonResMain(){
		return GraphLoader.getInstance(context).getFonResMain();
	}
	
	/**
	 * Position matters: MainTabResLoad reads index 0 for calories, 1 for hours, 2 for minutes and
	 * 3 for distance, so reordering would mislabel its tables.
	 */
	public String[] getSymbResMain(){
		return new String[]{context.getResources().getString(R.string.kcal), 
				context.getResources().getString(R.string.h), 
				context.getResources().getString(R.string.m),
				context.getResources().getString(R.string.km),
				context.getResources().getString(R.string.steps)};
	}

	/**
	 * Index 0 is the active shape and index 1 the default shape, going by the resource ids.
	 */
	public Drawable[] getColorResMain(){
		return new Drawable[]{context.getResources().getDrawable(R.drawable.main_tab_activ_shape), 
				context.getResources().getDrawable(R.drawable.main_tab_def_shape)};
	}
	
	public Drawable[][] getResIconMain(){
		Drawable[] imFirst={context.getResources().getDrawable(R.drawable.consuming)
				, context.getResources().getDrawable(R.drawable.deep_dream)
				, context.getResources().getDrawable(R.drawable.power_ex)};
	
		
		Drawable[] imSecond={context.getResources().getDrawable(R.drawable.distance)
				, context.getResources().getDrawable(R.drawable.light_dream)
				, context.getResources().getDrawable(R.drawable.cardio)};
		
		Drawable[] imThird={context.getResources().getDrawable(R.drawable.activity)
				, context.getResources().getDrawable(R.drawable.wakeup)
				, context.getResources().getDrawable(R.drawable.fat_burning)};
		
	
		
		resIcon=new Drawable[][]{imFirst, imSecond, imThird};
		return resIcon;
	}
	
	protected String getResString(int id){
		return context.getResources().getString(id);
	}
}
