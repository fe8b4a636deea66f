package telbenia.utility;

import java.util.LinkedList;

// lista com no máximo limit elementos: o mais novo fica em get(0) e o mais velho sai
public class LimitedList<E> extends LinkedList<E> {

	private int limit;

	public LimitedList(int limit) {
		this.limit = limit;
	}

	@Override
	public boolean add(E e) {
		addFirst(e);
		while (size() > limit)
			removeLast();
		return true;
	}
}
