package org.wso2.wsas.jibx.library.beans;

/**
 *  A book of the library, bound to XML by JiBX (src/main/config/binding.xml)
 */
public class Book {

    private String type;
    private String isbn;
    private String[] authors;
    private String title;

    public Book() {
    }

    public Book(String type, String isbn, String[] authors, String title) {
        this.type = type;
        this.isbn = isbn;
        this.authors = authors;
        this.title = title;
    }

}
