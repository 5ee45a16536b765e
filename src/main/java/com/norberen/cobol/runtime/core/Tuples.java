package com.norberen.cobol.runtime.core;

/**
 * Small mutable value holders used to return more than one result from a call.
 */
public final class Tuples {

	private Tuples() {
	}

	public static class Tuple2<T1, T2> {
		public T1 t1;
		public T2 t2;

		public Tuple2() {
		}

		public Tuple2(T1 t1, T2 t2) {
			this.t1 = t1;
			this.t2 = t2;
		}

		public T1 getT1() {
			return t1;
		}

		public T2 getT2() {
			return t2;
		}
	}

	public static class Tuple3<T1, T2, T3> {
		public T1 t1;
		public T2 t2;
		public T3 t3;

		public Tuple3() {
		}

		public Tuple3(T1 t1, T2 t2, T3 t3) {
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
		}

		public T1 getT1() {
			return t1;
		}

		public T2 getT2() {
			return t2;
		}

		public T3 getT3() {
			return t3;
		}
	}
}
