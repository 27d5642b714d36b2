// Stand-in for the native mouse-event interceptor's event description, which can't be had.
package com.dorlera.interceptor;

import java.util.Arrays;

public final class MouseEventDescriptor {

	private final boolean[] flags;

	public MouseEventDescriptor(boolean shift, boolean control, boolean alt, boolean rightButton,
			boolean leftButton, boolean doubleClick) {
		flags = new boolean[] { shift, control, alt, rightButton, leftButton, doubleClick };
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MouseEventDescriptor && Arrays.equals(flags, ((MouseEventDescriptor) o).flags);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(flags);
	}
}
