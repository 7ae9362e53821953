package app.xml

import xml.tag.XmlTag

/**
 * Selects the rows read by the simple XML parser whose tag is [name] and that carry every
 * attribute in [fields]. Returns a Boolean, as the filters of SystemUtils expect.
 */
class XmlFieldList(private val name: String, private val fields: Array<out String>) : (Any?) -> Any? {

    constructor(name: String, field: String) : this(name, arrayOf(field))

    override fun invoke(row: Any?): Any? {
        val tag = row as? XmlTag ?: return false
        return tag.tagName == name && fields.all { tag.attributes.containsKey(it) }
    }
}
