/*
 * Declares an empty package-private class with no members.
 */
package com.xh.show.find.adapter;

class FindAdapterStub {
}
