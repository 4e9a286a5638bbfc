// Stand-in for the uni-app UTS runtime (not served): its JSON object, array and map types, JSON
// handed to fastjson, console, number helpers and script callbacks.
package io.dcloud.uts

import com.alibaba.fastjson.parser.Feature
import java.math.BigDecimal

open class UTSJSONObject : LinkedHashMap<String, Any?>() {
    fun toMap(): Map<String, Any?> {
        val map = Map<String, Any?>()
        forEach { (key, value) -> map[key] = value }
        return map
    }
}

open class UTSArray<T> : ArrayList<T>() {
    val length: Number
        get() = size

    fun push(vararg items: T): Number {
        addAll(items)
        return size
    }
}

/** A script Map: forEach calls back with the value first, then the key. */
open class Map<K, V> {
    private val entries = LinkedHashMap<K, V>()

    operator fun set(key: K, value: V) {
        entries[key] = value
    }

    fun forEach(callback: (value: V, key: K) -> Unit) {
        entries.forEach { (key, value) -> callback(value, key) }
    }
}

object JSON {
    /** Objects (in key order) and arrays become UTSJSONObject and UTSArray all the way down; whole numbers stay whole. */
    fun parseObject(text: String): UTSJSONObject? = toUTS(com.alibaba.fastjson.JSON.parseObject(text, Feature.OrderedField)) as UTSJSONObject?

    fun stringify(value: Any?): String = com.alibaba.fastjson.JSON.toJSONString(value)

    private fun toUTS(value: Any?): Any? = when (value) {
        is com.alibaba.fastjson.JSONObject -> UTSJSONObject().also { json -> value.forEach { (key, item) -> json[key] = toUTS(item) } }
        is com.alibaba.fastjson.JSONArray -> UTSArray<Any?>().also { array -> value.forEach { array.add(toUTS(it)) } }
        is BigDecimal -> value.toDouble()
        else -> value
    }
}

object console {
    fun log(vararg args: Any?) {
        println(args.joinToString(" "))
    }
}

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()

object UTSNumber {
    fun from(value: Number): Number = value
}

/** A script function handed to native code; fnJS caches the native wrapper made for it. */
abstract class UTSCallback {
    var fnJS: Any? = null

    abstract fun invoke(vararg args: Any?)
}
