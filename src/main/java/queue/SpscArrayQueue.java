/*
 * A bounded queue for one producer thread and one consumer thread, stored in an atomic array. The
 * producer writes a slot and then advances producerIndex. The consumer reads a slot, advances
 * consumerIndex and nulls the slot. An empty slot means there is nothing to read.
 */
package queue;

import io.reactivex.internal.util.Pow2;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import io.reactivex.internal.fuseable.SimplePlainQueue;

public final class SpscArrayQueue<E> extends AtomicReferenceArray<E> implements SimplePlainQueue<E> {
	private static final long serialVersionUID = -1296597691183856449L;
	/**
	 * Upper limit on the look-ahead distance, read from a system property that defaults to 4096.
	 */
	private static final Integer maxLookAheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
	final AtomicLong producerIndex = new AtomicLong();

	final int mask;
	final AtomicLong consumerIndex = new AtomicLong();
	final int lookAheadStep;

	long producerLookAhead;

	public SpscArrayQueue(int capacity) {
		// Capacity 10 rounds up to 16 slots, which gives mask 15 and look-ahead step min(10/4,
		// 4096) = 2.
		super(Pow2.roundToPowerOfTwo(capacity));
		this.mask = length() - 1;
		this.lookAheadStep = Math.min(capacity / 4, maxLookAheadStep);
	}

	int toIndex(long index) {
		return mask & (int) index;
	}

	E elementAt(int index) {
		return get(index);
	}

	@Override
	public void clear() {
		// Keeps polling until a poll returns null and the two indices match.
		while (poll() != null || !isEmpty())
			;
	}

	void setConsumerIndex(long index) {
		consumerIndex.lazySet(index);
	}

	void setElement(int index, E element) {
		lazySet(index, element);
	}

	void setProducerIndex(long index) {
		producerIndex.lazySet(index);
	}

	@Override
	public boolean isEmpty() {
		return producerIndex.get() == consumerIndex.get();
	}

	@Override
	public boolean offer(E e) {
		if (e == null) {
			throw new NullPointerException("Null is not a valid element");
		}
		int m = mask;
		long index = producerIndex.get();
		// With mask 15, index 17 maps to slot 1.
		int offset = maskIndex(index, m);

		// Look ahead for a free slot so the full check is only needed once per step
		if (index >= producerLookAhead) {
			// If the slot one step ahead is free, the slots before it are free too, so no full
			// check is needed until the producer reaches it.
			long lookAheadIndex = index + lookAheadStep;
			int lookAheadOffset = maskIndex(lookAheadIndex, m);
			if (elementAt(lookAheadOffset) == null) { // LoadLoad
				producerLookAhead = lookAheadIndex;
			} else {
				// Without that free slot, the queue is full only if the current slot still holds
				// an element.
				if (elementAt(offset) != null) {
					return false;
				}
			}
		}

		setElement(offset, e); // StoreStore
		setProducerIndex(index + 1); // StoreStore

		return true;
	}

	@Override
	public boolean offer(E v1, E v2) {
		// If the first offer fails, the second value is not offered.
		return offer(v1) && offer(v2);
	}

	@Override
	public E poll() {
		long index = consumerIndex.get();
		int offset = toIndex(index);
		E e = elementAt(offset);
		if (e == null) {
			return null;
		}

		// Moves the index forward before nulling the slot, so the producer does not see a free
		// slot while the index is behind.
		setConsumerIndex(index + 1); // StoreStore
		setElement(offset, null); // StoreStore
		return e;
	}

	int maskIndex(long index, int mask) {
		return (int) index & mask;
	}
}
