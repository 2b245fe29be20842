package org.wso2.wsas.jibx.services;

/**
 *  LibraryService java skeleton for the axisService
 */
public class LibraryServiceSkeleton implements LibraryServiceSkeletonInterface {
    /**
     * @param type
     * @param isbn
     * @param author
     * @param title
     */
    public boolean addBook(java.lang.String type, java.lang.String isbn,
            java.lang.String[] author, java.lang.String title) {
        // Stub. The receiver turns this exception into a fault for the client.
        throw new java.lang.UnsupportedOperationException("Please implement "
                + this.getClass().getName() + "#addBook");
    }

    /**
     * @param isbn
     */
    public org.wso2.wsas.jibx.library.beans.Book getBook(java.lang.String isbn) {
        // Stub. Any call fails until a real lookup replaces this.
        throw new java.lang.UnsupportedOperationException("Please implement "
                + this.getClass().getName() + "#getBook");
    }

}
