package com.melralor.core.utils

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

//region JSON

/**
 * Encodes [value] with [serializer] into a JsonElement (to be put into request params).
 */
fun <T> toJsonElement(value: T, serializer: KSerializer<T>): JsonElement = Json.encodeToJsonElement(serializer, value)

/**
 * Encodes this value with [serializer] into a JsonElement.
 */
@JvmName("toJsonElementExt")
fun <T> T.toJsonElement(serializer: KSerializer<T>): JsonElement = toJsonElement(this, serializer)

/**
 * Encodes this list, each item with [serializer], into a JsonArray.
 */
@JvmName("toJsonElementList")
fun <T> List<T>.toJsonElement(serializer: KSerializer<T>): JsonElement = toJsonElement(this, ListSerializer(serializer))

/**
 * Turns a params map into a JsonObject: strings, numbers, booleans, null, enums (by name), nested
 * maps and lists, and JsonElements; any other value is sent as its text.
 */
fun Map<String, Any?>.toJsonObject(): JsonObject = JsonObject(mapValues { anyToJson(it.value) })

private fun anyToJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Enum<*> -> JsonPrimitive(value.name)
    is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to anyToJson(it.value) })
    is Iterable<*> -> JsonArray(value.map { anyToJson(it) })
    is Array<*> -> JsonArray(value.map { anyToJson(it) })
    else -> JsonPrimitive(value.toString())
}

//endregion
