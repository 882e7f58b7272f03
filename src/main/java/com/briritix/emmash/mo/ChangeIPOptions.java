/*
 * Holds three Boolean flags, all false unless set through the three-argument constructor or a
 * setter; setters take boxed Boolean, so a getter may return null.
 */
package com.briritix.emmash.mo;

public class ChangeIPOptions {
	
	private Boolean alterACP142Dest = false;
	private Boolean alterACP142UNICAST = false;
	private Boolean alterCOACP142 = false;
	
	/**
	 * Primitive arguments are autoboxed, so this constructor never leaves a flag null.
	 */
	public ChangeIPOptions(boolean alterACP142Dest,
			boolean alterACP142UNICAST,
			boolean alterCOACP142){
		setAlterACP142Dest(alterACP142Dest);
		setAlterACP142UNICAST(alterACP142UNICAST);
		setAlterCOACP142(alterCOACP142);
	}
	
	/**
	 * Keeps the field initializers, so all three flags are false.
	 */
	public ChangeIPOptions(){
		//Use default
	}
	
	public void setAlterACP142Dest(Boolean alterACP142Dest){
		this.alterACP142Dest = alterACP142Dest;
	}
	
	public Boolean getAlterACP142Dest(){
		return this.alterACP142Dest;
	}

	public void setAlterACP142UNICAST(Boolean alterACP142UNICAST){
		this.alterACP142UNICAST = alterACP142UNICAST;
	}
	
	public Boolean getAlterACP142UNICAST(){
		return this.alterACP142UNICAST;
	}

	public void setAlterCOACP142(Boolean alterCOACP142){
		this.alterCOACP142 = alterCOACP142;
	}
	
	public Boolean getAlterCOACP142(){
		return this.alterCOACP142;
	}
	
}
