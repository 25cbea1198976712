/*
 * A symbol carries x and y offsets as Double, a rotation Angle and getCopy. IVectorSymbol extends
 * it with a shape, a size and an area style.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

@PublicAPI
public interface ISymbol extends Serializable {

	public Double	getXOffset();
	public void		setXOffset(Double xOffset);

	public Double	getYOffset();
	public void		setYOffset(Double yOffset);

	public Angle	getRotation();
	public void		setRotation(Angle rotation);


	public ISymbol getCopy();
}
