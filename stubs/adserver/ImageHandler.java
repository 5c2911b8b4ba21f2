// Stand-in for the ad image (creative) servers of the bidding SDK: a PNG of the asked size
// (w and h, 1 by default) in the asked colour (rgb, hex, grey by default).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import javax.imageio.ImageIO;

final class ImageHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = BidHandler.query(exchange.getRequestURI().getRawQuery());
        int width = Integer.parseInt(query.getOrDefault("w", "1"));
        int height = Integer.parseInt(query.getOrDefault("h", "1"));
        int rgb = Integer.parseInt(query.getOrDefault("rgb", "808080"), 16);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
