package app.storage

/**
 * Interface class to read and store files.
 */
interface FileStorage {

    /**
     * Returns the whole file content as text.
     */
    fun readFile(fileName: String): String

    /**
     * Stores data under this name.
     */
    fun writeFile(fileName: String, data: String)

}
