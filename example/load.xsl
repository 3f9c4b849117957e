<?xml version="1.0" encoding="UTF-8"?>
<!-- Loads example/rows.xml into the table ITEMS of an H2 database under target/example. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xtm="xalan://dbmaker.xml.XMLTransferMap" extension-element-prefixes="xtm">
  <xsl:template match="/">
    <xtm:connect driver="org.h2.Driver" datasource="jdbc:h2:./target/example/items" user="sa" password="">
      <xtm:preparedStatement command="DROP TABLE IF EXISTS ITEMS">
        <xtm:executeUpdate/>
      </xtm:preparedStatement>
      <xtm:preparedStatement command="CREATE TABLE ITEMS(ID INT, NAME VARCHAR(40), PRICE DECIMAL(10,2), NOTE VARCHAR(400))">
        <xtm:executeUpdate/>
      </xtm:preparedStatement>
      <xtm:table name="ITEMS" select="/items/item">
        <xtm:column name="ID" select="@id"/>
        <xtm:column name="NAME" select="name"/>
        <xtm:column name="PRICE" select="number(price)"/>
        <xtm:column name="NOTE" select="xtm:copyOf(note/node())"/>
      </xtm:table>
      <xtm:commit/>
    </xtm:connect>
  </xsl:template>
</xsl:stylesheet>
