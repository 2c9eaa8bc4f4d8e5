/*
 * Mutable float coordinate pair; BrushView moves corners through shared references.
 */
package com.soltanor.lianlianpai.vr;

public class Point2 {

	public float x;
	public float y;
	public Point2(float theX,float theY){
		x = theX;
		y = theY;
	}
}
