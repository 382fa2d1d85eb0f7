# Stand-in for the remote book server, which can't be had here: a small HTTP server that serves
# the catalogue, the import of one book and the book photos from its own data (data/books.json,
# data/bookphoto/). Usage: python3 book_server.py [port]   (the app's URLs carry no port: 80)
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
BOOKS = json.load(open(os.path.join(HERE, "data", "books.json"), encoding="utf-8"))
CATALOGUE_FIELDS = ["BookID", "Edition", "Title", "AuthorName", "PublishingDateHegry",
                    "PublishingDateMilady", "Book_Photo"]


def catalogue():
    return [dict({k: entry["book"][k] for k in CATALOGUE_FIELDS}, isnew=entry["isnew"]) for entry in BOOKS]


def new_books():
    return [{"bookId": entry["book"]["BookID"]} for entry in BOOKS if entry["isnew"]]


def import_book(book_id):
    entry = next((e for e in BOOKS if str(e["book"]["BookID"]) == book_id), None)
    if entry is None:
        return None
    book_id = entry["book"]["BookID"]
    tree = [dict(node, DocID=book_id) for node in entry["tree"]]
    pages = [dict(page, ID=page["ParagraphID"], BookID=book_id, Part=1, PageFrom=n, PageTo=n)
             for n, page in enumerate(entry["pages"], 1)]
    # As in the catalogue, each part is a JSON array sent as a string.
    return {"book": json.dumps([entry["book"]]), "tree": json.dumps(tree), "pages": json.dumps(pages)}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, kind="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        view = query.get("view")
        if url.path.endswith("/UmmaRestController.php") and view == "listBooks":
            result = {"data": json.dumps(catalogue())}
        elif url.path.endswith("/UmmaRestController.php") and view == "newBooks":
            result = {"data": json.dumps(new_books())}
        elif url.path.endswith("/UmmaRestController.php") and view == "importBook":
            result = import_book(query.get("bookId", ""))
        else:
            result = None
        if result is None:
            self.answer(404, b'{"error": "not found"}')
        else:
            self.answer(200, json.dumps(result).encode("utf-8"))

    def do_GET(self):
        name = os.path.basename(urlparse(self.path).path)
        photo = os.path.join(HERE, "data", "bookphoto", name)
        if "/bookphoto/" in self.path and os.path.isfile(photo):
            self.answer(200, open(photo, "rb").read(), "image/png")
        else:
            self.answer(404, b'{"error": "not found"}')


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
