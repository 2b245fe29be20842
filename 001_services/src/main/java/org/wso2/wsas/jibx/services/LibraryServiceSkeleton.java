package org.wso2.wsas.jibx.services;

/**
 *  LibraryService java skeleton for the axisService
 */
public class LibraryServiceSkeleton implements LibraryServiceSkeletonInterface {

    private final java.util.concurrent.ConcurrentMap<java.lang.String, org.wso2.wsas.jibx.library.beans.Book> books =
            new java.util.concurrent.ConcurrentHashMap<java.lang.String, org.wso2.wsas.jibx.library.beans.Book>();

    /**
     * @param type
     * @param isbn
     * @param author
     * @param title
     */
    public boolean addBook(java.lang.String type, java.lang.String isbn,
            java.lang.String[] author, java.lang.String title) {
        // Stores the book unless one with the same isbn is there already.
        return books.putIfAbsent(isbn,
                new org.wso2.wsas.jibx.library.beans.Book(type, isbn, author, title)) == null;
    }

    /**
     * @param isbn
     */
    public org.wso2.wsas.jibx.library.beans.Book getBook(java.lang.String isbn) {
        // Null for an unknown isbn.
        return books.get(isbn);
    }

}
