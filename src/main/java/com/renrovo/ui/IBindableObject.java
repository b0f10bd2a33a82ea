package com.renrovo.ui;

public interface IBindableObject {
	public void bindTo(Object data);
	public void unbind();
}
