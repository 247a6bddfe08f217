package app.crypto;

import java.util.Iterator;

/**
 * An {@link Iterator} wrapper that does something with each
 * item in its source before returning it. See the {@link #next()}
 * method for more information.
 */
public abstract class TransformingIterator<OUT_T, IN_T> implements Iterator<OUT_T> {
	
	/**
	 * Source iterator; hasNext, next and remove all go straight to it, so it must be set before
	 * use.
	 */
	public Iterator delegate = null;
	public boolean readOnly = false;
	
	public TransformingIterator(Iterator iterator, boolean readOnly) {
		delegate = iterator;
		this.readOnly = readOnly;
	}
	
	@Override
	public boolean hasNext() {
		return delegate.hasNext();
	}
	
	/**
	 * Returns the next item from the source iterator, transformed according
	 * to the rules defined in the {@link #transform(Object)} method.
	 * A {@code null} item from the source is returned as {@code null}.
	 */
	@Override
	public OUT_T next() {
		Object returnMe = delegate.next();
		// A null source item skips transform, so subclasses never see null.
		return returnMe == null ? null : transform((IN_T)returnMe);
	}
	
	@Override
	public void remove() {
		// When readOnly is set, remove always throws and the source is left untouched.
		if (readOnly) {
			throw new UnsupportedOperationException( IntTripleFormatter.formatIntTriple(196, 46, 79) );
		}
		delegate.remove();
	}
	
	/**
	 * Processes a non-{@code null} source object as defined in the
	 * subclass implementation and returns the result.
	 */
	public abstract OUT_T transform(IN_T source);
	
}
