package com.evdavex.http.message;

/**
 * A message that also carries a descriptor string. The descriptor starts as "*", and setDescriptor
 * rejects null with IllegalArgumentException, so getDescriptor never returns null.
 */
public class HttpResourceDescriptor extends HttpMessageImpl implements DescriptorAware {
	
	private String descriptor = "*";

	@Override
	public void setDescriptor(String descriptor) throws IllegalArgumentException {
		if (descriptor == null) {
			throw new IllegalArgumentException("http resource descriptor must not be null");
		}
		this.descriptor = descriptor;
	}

	@Override
	public String getDescriptor() {
		return descriptor;
	}
	
}
