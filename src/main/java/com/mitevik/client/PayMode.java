/*
 * Plain record for one payment mode: the card-list reply fills its id, name and property strings,
 * and the money-card request sends its values.
 */
package com.mitevik.client;

public class PayMode
{
	public byte _id;
	public String _name;
	public String _property[];
	public String _value[];
}
