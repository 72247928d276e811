/*
 * Plain record for one option read from a shell-mode reply: its id, intro text and price.
 */
package com.mitevik.client;

public class ShellMode 
{
	public String _intro;
	public int _id;
	public int _price;
}
