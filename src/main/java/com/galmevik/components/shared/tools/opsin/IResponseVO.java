/*
 * Declares a response bean with an Integer error type, a message string and a TypeMessage tag,
 * each with a getter and setter.
 */
package com.galmevik.components.shared.tools.opsin;

public interface IResponseVO {

	public Integer getTypeError();
	public void setTypeError(Integer	typeError);
	public String getMessage();
	public void setMessage(String message);
	public TypeMessage getTypeMessage();
	public void setTypeMessage(TypeMessage typeMessage);
	
}
