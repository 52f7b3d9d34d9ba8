package com.melralor.core.datasources

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog
import java.io.File
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass
import java.io.Serializable
import java.sql.Timestamp

/**
 * Key -> entity store with the time of the last update of each key, kept per [appKey] (a
 * collection name such as "finance_list") in memory and, when [persist] is set, in a file of the
 * app, so it outlives the process. Entities that can't be serialized stay in memory only.
 */
class LocalDatasource<E : MooEntity>(val appKey: String, val persist: Boolean = true) {

    /**
     * Store for [key], persisted.
     */
    constructor(key: String) : this(key, true)

    /**
     * When a key was last updated (null = never).
     */
    class Metadata(val lastUpdate: Timestamp?)

    private class Entry(val data: Serializable?, val lastUpdate: Long) : Serializable

    //region READ

    /** The entity stored under [key], or null. */
    @Suppress("UNCHECKED_CAST")
    fun get(key: String): E? = synchronized(lock) { store()[key]?.data as? E }

    /** The list stored under [key] (see the list form of save), as a new mutable list, or null. */
    @Suppress("UNCHECKED_CAST")
    fun getAll(key: String): MutableList<E>? = synchronized(lock) { (store()[key]?.data as? List<E>)?.toMutableList() }

    /** Time of the last update of [key], or null. */
    fun getLastUpdate(key: String): Timestamp? = synchronized(lock) { store()[key]?.let { Timestamp(it.lastUpdate) } }

    /** Metadata of [key]. */
    fun getMetadata(key: String): Metadata = Metadata(getLastUpdate(key))

    //endregion

    //region WRITE

    /** Stores [data] under [key], updated now. */
    fun save(key: String, data: E) = put(key, Entry(data, System.currentTimeMillis()))

    /** Stores the list [entities] under [subKey], updated now. */
    fun save(subKey: String, entities: List<E>) = put(subKey, Entry(ArrayList(entities), System.currentTimeMillis()))

    /** Marks [key] as updated now, keeping what is stored. */
    fun setLastUpdate(key: String) = synchronized(lock) { put(key, Entry(store()[key]?.data, System.currentTimeMillis())) }

    /** Drops [key]. */
    fun remove(key: String) = synchronized(lock) {
        store().remove(key)
        write()
    }

    /** Drops every key of this store. */
    fun removeAll() = synchronized(lock) {
        store().clear()
        write()
    }

    /** Forgets the copy in memory of a persisted store; the next read loads the stored one again. */
    fun reload() = synchronized(lock) { if (persist) stores.remove(appKey); Unit }

    private fun put(key: String, entry: Entry) = synchronized(lock) {
        store()[key] = entry
        write()
    }

    //endregion

    //region STORAGE

    private fun file(): File = File(File(AndroidApplication.applicationContext().filesDir, DIRECTORY), appKey.replace(Regex("[^A-Za-z0-9_.-]"), "_") + ".ser")

    private fun store(): MutableMap<String, Entry> = stores.getOrPut(appKey) { read() }

    @Suppress("UNCHECKED_CAST")
    private fun read(): MutableMap<String, Entry> {
        if (!persist) return mutableMapOf()
        return try {
            val file = file()
            if (!file.exists()) mutableMapOf()
            else file.inputStream().use { LoaderObjectInputStream(it).readObject() as HashMap<String, Entry> }
        } catch (e: Exception) {
            MooLog.e(TAG, "Store '$appKey' could not be read", e)
            mutableMapOf()
        }
    }

    private fun write() {
        if (!persist) return
        try {
            val file = file()
            file.parentFile?.mkdirs()
            val temp = File(file.path + ".tmp")
            temp.outputStream().use { ObjectOutputStream(it).apply { writeObject(HashMap(store())); flush() } }
            temp.renameTo(file)
        } catch (e: Exception) {
            MooLog.e(TAG, "Store '$appKey' could not be written, data kept in memory", e)
        }
    }

    /** Resolves the stored classes through the app's class loader. */
    private class LoaderObjectInputStream(input: InputStream) : ObjectInputStream(input) {
        override fun resolveClass(desc: ObjectStreamClass): Class<*> = try {
            Class.forName(desc.name, false, LocalDatasource::class.java.classLoader)
        } catch (e: ClassNotFoundException) {
            super.resolveClass(desc)
        }
    }

    //endregion

    companion object {
        const val TAG = "LocalDatasource"
        private const val DIRECTORY = "moo_local"
        private val lock = Any()
        /** One store per appKey, shared by every instance. */
        private val stores: MutableMap<String, MutableMap<String, Entry>> = mutableMapOf()
    }
}
