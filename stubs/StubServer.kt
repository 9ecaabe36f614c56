/*
 * STAND-IN SERVER (stubs/): one small HTTP server on 127.0.0.1 that replaces the APIs the app calls
 * and can't reach here: the store API, the account API (its sign-in is a stand-in: any non-empty
 * email and password sign in), the stats API and the tickets API. It also stands in for the billing
 * services behind order/charge: PayPal (a plain page of the unpaid order) and OXXO Pay (a voucher for
 * the unpaid order). Nothing marks an order paid. Its data is stubs/data/data.json; every answer is
 * computed from that data and the requests it has taken. Point the app at it with the system property
 * sollezo.api.url (core's API_URL_PROPERTY) set to baseUrl.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Each request is handled under a lock on the server object, so the in-memory users and orders
 * maps are used by only one request at a time. route picks an answer from the method and path.
 * respond turns an HttpError into its status and any other exception into 500, then encodes the
 * answer by its type: bytes as PNG, a string as HTML, anything else as JSON. An order is built up
 * over several calls: POST store/order records its lines, PUT store/order adds country, address
 * and shipping provider, and order/charge sets the method whose commission amounts adds to the
 * total. Game days are offsets from the current date, so schedules and ticket dates follow the day
 * the server runs.
 */
class StubServer {

    private class HttpError(val status: Int, message: String) : Exception(message)

    private class Order(val id: String, val reference: String, val userKey: String, val lines: List<Pair<JsonObject, Int>>) {
        var countryCode: String? = null
        var shippingAddress: JsonElement? = null
        var shippingProvider: String? = null
        var method: JsonObject? = null
    }

    private val gson = Gson()
    private val data = JsonParser.parseReader(javaClass.getResourceAsStream("/data.json")!!.reader()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val users = mutableMapOf<String, JsonObject>()
    private val orders = mutableMapOf<String, Order>()

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply {
        server.createContext("/") { exchange -> synchronized(this) { respond(exchange) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun respond(exchange: HttpExchange) {
        val (status, body) = try {
            200 to route(exchange)
        } catch (e: HttpError) {
            e.status to obj("error" to e.message)
        } catch (e: Exception) {
            500 to obj("error" to e.toString())
        }
        val bytes = when (body) {
            is ByteArray -> body
            is String -> body.toByteArray()
            // Image paths of the data become this server's URLs.
            else -> gson.toJson(body).replace("\"images/", "\"${baseUrl}images/").toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", when (body) {
            is ByteArray -> "image/png"
            is String -> "text/html; charset=utf-8"
            else -> "application/json; charset=utf-8"
        })
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Any {
        val path = exchange.requestURI.path.trimStart('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val body by lazy { JsonParser.parseReader(exchange.requestBody.reader()).asJsonObject }
        val user by lazy {
            users[exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")] ?: throw HttpError(401, "Sign in first")
        }
        return when ("${exchange.requestMethod} $path") {
            "GET stores" -> data["stores"]
            "GET store/collections" -> list("collections").filter { it.str("storeID") == query["storeID"] }
            "GET get/products" -> products(list("products").filter { query["collectionID"] in listOf(null, it.str("collectionID")) })
            "GET product" -> product(list("products").find { it.str("id") == query["id"] } ?: throw HttpError(404, "No product"))
            "POST store/order" -> placeOrder(user, body)
            "PUT store/order" -> order(body.str("id")).takeIf { it.userKey == user.str("publicKey") }?.let { order ->
                body.str("countryCode")?.let { order.countryCode = it }
                body["shippingAddress"]?.let { order.shippingAddress = it }
                body.str("shippingProvider")?.let { order.shippingProvider = it }
                obj("id" to order.id)
            } ?: throw HttpError(404, "No order")
            "GET store/order" -> storeOrder(order(query["id"]))
            "GET order/shipping/providers" -> order(query["orderID"]).let { data["shippingProviders"] }
            "GET order/providers" -> paymentProviders(order(query["orderID"]))
            "POST order/charge" -> charge(user, body)
            "GET paypal/checkout" -> order(query["order"]).let {
                "<html><body><h1>PayPal</h1><p>Orden ${it.reference}: $${amounts(it, it.method!!)["total"]}, pendiente de pago.</p></body></html>"
            }
            "POST account/login" -> signIn(body.str("email").orEmpty(), body.str("password").orEmpty())
            "PUT account/user" -> user.apply { addProperty("email", body.str("email")) }
            "GET account/orders" -> orders.values.filter { it.userKey == user.str("publicKey") }.map(::storeOrder)
            "GET api/v1/schedule" -> schedule(query)
            "GET api/v1/standings" -> obj("records" to listOf(obj("teamRecords" to standings())))
            "GET tickets/events" -> list("events").filter { it.str("team") == query["team"] }.map {
                obj("id" to it.str("id"), "name" to it.str("name"), "date" to gameDate(it), "venue" to it.str("venue"), "image" to it.str("image"))
            }
            else -> when {
                path.startsWith("images/") -> javaClass.getResourceAsStream("/$path")?.readBytes() ?: throw HttpError(404, path)
                path.matches(Regex("api/v1/teams/\\d+/roster")) -> obj("roster" to list("players")
                    .filter { it["teamId"].asInt == path.split("/")[3].toInt() }
                    .mapIndexed { index, player ->
                        obj("person" to obj("id" to index, "fullName" to player.str("fullName")),
                            "jerseyNumber" to player.str("jerseyNumber"), "position" to obj("abbreviation" to player.str("position")))
                    })
                else -> throw HttpError(404, path)
            }
        }
    }

    // Store

    private fun product(product: JsonObject) = product.deepCopy().apply {
        getAsJsonArray("variants").forEach {
            it.asJsonObject.addProperty("product", product.str("id"))
            it.asJsonObject.addProperty("store", product.str("storeID"))
        }
    }

    /**
     * The products, the filters of their tags and the values of their options.
     */
    private fun products(products: List<JsonObject>) = obj(
        "filters" to listOf(obj("name" to "Etiquetas", "tags" to products.flatMap { it.strings("tags") }.distinct())),
        "options" to products.flatMap { list(it, "options") }.groupBy { it.str("name") }
            .mapValues { (_, options) -> options.flatMap { it.strings("values") }.distinct() },
        "products" to products.map(::product)
    )

    private fun variant(id: String?) = list("products").flatMap { list(it, "variants") }.find { it.str("id") == id }

    private fun placeOrder(user: JsonObject, request: JsonObject): JsonObject {
        val lines = list(request, "products").map {
            (variant(it.str("id")) ?: throw HttpError(400, "No variant ${it.str("id")}")) to it["quantity"].asInt
        }
        if (lines.isEmpty()) throw HttpError(400, "No products")
        val order = Order("ord-${orders.size + 1}", "TQR-${1001 + orders.size}", user.str("publicKey")!!, lines)
        orders[order.id] = order
        return obj("id" to order.id)
    }

    private fun order(id: String?) = orders[id] ?: throw HttpError(404, "No order $id")

    /**
     * What the order costs with the method: the variants' prices by quantity, the chosen shipping
     * provider's fee for the order's country, and the method's commission on both.
     */
    private fun amounts(order: Order, method: JsonObject): Map<String, Double> {
        val subtotal = order.lines.sumOf { (variant, quantity) -> variant["price"].asDouble * quantity }
        val shippingFee = list("shippingProviders").find { it.str("id") == order.shippingProvider }
            ?.getAsJsonObject("shippingFees")?.get(order.countryCode)?.asDouble ?: 0.0
        val commission = ((subtotal + shippingFee) * method["commissionRate"].asDouble + method["commissionFixed"].asDouble).cents()
        return mapOf("subtotal" to subtotal, "shippingFee" to shippingFee, "commission" to commission, "total" to subtotal + shippingFee + commission)
    }

    private fun paymentProviders(order: Order) = list("paymentProviders").map { provider ->
        provider.deepCopy().apply {
            getAsJsonArray("methods").forEach { method ->
                amounts(order, method.asJsonObject).forEach { (name, amount) -> method.asJsonObject.addProperty(name, amount) }
            }
        }
    }

    private fun storeOrder(order: Order) = obj(
        "id" to order.id, "reference" to order.reference, "status" to "Pendiente de pago",
        "total" to amounts(order, order.method ?: obj("commissionRate" to 0, "commissionFixed" to 0))["total"]
    )

    private fun charge(user: JsonObject, request: JsonObject): JsonObject {
        val order = order(request.str("orderID")).takeIf { it.userKey == user.str("publicKey") } ?: throw HttpError(404, "No order")
        val method = list("paymentProviders").filter { it.str("id") == request.str("providerID") }.flatMap { list(it, "methods") }
            .find { it.str("id") == request.str("methodID") } ?: throw HttpError(400, "No method")
        order.method = method
        return when (method.str("identifier")) {
            "paypal-sale" -> obj("url" to "${baseUrl}paypal/checkout?order=${order.id}")
            "conekta-oxxo-pay" -> obj("amount" to amounts(order, method)["total"], "payment" to obj(
                "reference" to "9300%010d".format(order.reference.filter(Char::isDigit).toLong()),
                "expires_at" to System.currentTimeMillis() / 1000 + 3 * 24 * 3600,
                "barcode_url" to "images/barcode.png"
            ))
            else -> throw HttpError(400, "Method ${method.str("identifier")} is charged elsewhere")
        }
    }

    // Account

    private fun signIn(email: String, password: String): JsonObject {
        if (email.isBlank() || password.isBlank()) throw HttpError(401, "Email and password are required")
        return users.values.find { it.str("email") == email } ?: obj(
            "id" to "user-${users.size + 1}", "publicKey" to "key-${users.size + 1}-${email.hashCode()}",
            "email" to email, "name" to email.substringBefore("@")
        ).also { users[it.str("publicKey")!!] = it }
    }

    // Stats

    private fun day(game: JsonObject) = LocalDate.now().plusDays(game["day"].asLong).toString()

    private fun gameDate(game: JsonObject) = "${day(game)}T${game.str("time")}:00Z"

    private fun team(id: Int) = list("teams").first { it["id"].asInt == id }

    /**
     * Wins and losses of each team in the final games.
     */
    private fun records(): Map<Int, Pair<Int, Int>> {
        val finals = list("games").filter { it.str("statusCode") == "F" }
        return list("teams").associate { team ->
            val id = team["id"].asInt
            val won = finals.count { (it["away"].asInt == id && it["awayScore"].asInt > it["homeScore"].asInt) ||
                (it["home"].asInt == id && it["homeScore"].asInt > it["awayScore"].asInt) }
            id to (won to finals.count { it["away"].asInt == id || it["home"].asInt == id } - won)
        }
    }

    private fun schedule(query: Map<String, String>): JsonObject {
        val records = records()
        val games = list("games").filter { game ->
            query["teamId"]?.toInt()?.let { team ->
                (game["away"].asInt == team || game["home"].asInt == team) && day(game) >= query["startDate"]!! && day(game) <= query["endDate"]!!
            } ?: (day(game) == query["date"])
        }.sortedBy { gameDate(it) }
        fun side(game: JsonObject, side: String) = game[side].asInt.let { id ->
            obj("team" to obj("id" to id, "name" to team(id).str("name"), "logo" to "images/team.png"), "score" to game["${side}Score"].asInt,
                "leagueRecord" to obj("wins" to records.getValue(id).first, "losses" to records.getValue(id).second))
        }
        return obj("dates" to games.groupBy(::day).map { (date, games) ->
            obj("date" to date, "games" to games.map { game ->
                obj("gamePk" to game["gamePk"].asInt, "gameDate" to gameDate(game),
                    "status" to obj("statusCode" to game.str("statusCode"), "detailedState" to game.str("detailedState")),
                    "teams" to obj("away" to side(game, "away"), "home" to side(game, "home")),
                    "linescore" to game["linescore"], "venue" to obj("name" to team(game["home"].asInt).str("venue")))
            })
        })
    }

    /**
     * The league table: best percentage first, games behind the leader.
     */
    private fun standings(): List<JsonObject> {
        val table = records().map { (id, record) -> Triple(team(id), record.first, record.second) }
            .sortedWith(compareByDescending<Triple<JsonObject, Int, Int>> { (_, w, l) -> if (w + l == 0) 0.0 else w.toDouble() / (w + l) }
                .thenBy { it.first.str("name") })
        val (_, leaderWins, leaderLosses) = table.first()
        return table.map { (team, w, l) ->
            val gamesBack = ((leaderWins - w) + (l - leaderLosses)) / 2.0
            obj("team" to obj("id" to team["id"].asInt, "name" to team.str("name")), "wins" to w, "losses" to l,
                "winningPercentage" to if (w + l == 0) ".000" else "%.3f".format(Locale.US, w.toDouble() / (w + l)).removePrefix("0"),
                "gamesBack" to if (gamesBack == 0.0) "-" else "%.1f".format(Locale.US, gamesBack))
        }
    }

    // JSON helpers

    private fun list(name: String) = list(data, name)

    private fun list(parent: JsonObject, name: String) = parent.getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

    private fun JsonObject.str(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.strings(name: String) = getAsJsonArray(name).map { it.asString }

    private fun Double.cents() = (this * 100).roundToInt() / 100.0

    private fun obj(vararg fields: Pair<String, Any?>) = JsonObject().apply {
        fields.forEach { (name, value) -> add(name, gson.toJsonTree(value)) }
    }
}
