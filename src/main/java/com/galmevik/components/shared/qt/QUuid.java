package com.galmevik.components.shared.qt;

import java.io.Serializable;
import java.util.Random;

/**
 * A unique identifier kept as text. A fresh id is 32 random hexadecimal digits in the 8-4-4-4-12
 * layout, so it is safe in a URL.
 */
@SuppressWarnings("serial")
public class QUuid extends QVariant implements Serializable {

	private static final Random random = new Random();

	private String id;

	public QUuid() {
		this.id = createUuid();
	}

	public QUuid(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String createUuid() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			if (i == 8 || i == 12 || i == 16 || i == 20) {
				text.append('-');
			}
			text.append(Integer.toHexString(random.nextInt(16)));
		}
		return text.toString();
	}

	public boolean isNull() {
		return id == null || id.isEmpty();
	}

	@Override
	public int hashCode() {
		return (id == null) ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		QUuid other = (QUuid) obj;
		return (id == null) ? other.id == null : id.equals(other.id);
	}

	@Override
	public String toString() {
		return id;
	}
}
