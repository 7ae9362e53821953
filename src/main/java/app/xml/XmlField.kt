package app.xml

import xml.tag.XmlTag

/**
 * Maps a row read by the simple XML parser (an [XmlTag]) to the value of one of its attributes;
 * a missing attribute gives "".
 */
class XmlField(private val name: String) : (Any?) -> Any? {

    override fun invoke(row: Any?): Any? = (row as XmlTag).getAttribute(name)
}
