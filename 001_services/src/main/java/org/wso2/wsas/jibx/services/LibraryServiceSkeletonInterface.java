package org.wso2.wsas.jibx.services;

/**
 *  LibraryService java skeleton interface for the axisService
 */
public interface LibraryServiceSkeletonInterface {

    /**
     * @param type
     * @param isbn
     * @param author
     * @param title
     */
    public boolean addBook(java.lang.String type, java.lang.String isbn,
            java.lang.String[] author, java.lang.String title);

    /**
     * @param isbn
     */
    public org.wso2.wsas.jibx.library.beans.Book getBook(java.lang.String isbn);

}
