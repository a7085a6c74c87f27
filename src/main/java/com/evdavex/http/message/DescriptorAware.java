package com.evdavex.http.message;

/**
 * A message that names the resource it asks for.
 */
public interface DescriptorAware {

	void setDescriptor(String descriptor) throws IllegalArgumentException;

	String getDescriptor();
}
